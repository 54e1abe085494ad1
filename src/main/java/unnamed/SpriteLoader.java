package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteLoader {
    private SpriteLoader() {
    }

    /** A sprite of one frame: the whole image. */
    public static GameSprite load(String path) {
        return load(path, 1);
    }

    /** A sprite of frames frames, laid side by side in the image. */
    public static GameSprite load(String path, int frames) {
        Image image = ImageCache.getInstance().getImage(path);
        return new GameSprite(path, image.getWidth() / frames, image.getHeight());
    }
}
