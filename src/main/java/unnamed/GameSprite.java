package unnamed;

import javax.microedition.lcdui.game.Sprite;

/** A sprite whose frames come from an image in ImageCache. */
public class GameSprite extends Sprite {
    public GameSprite(String path, int frameWidth, int frameHeight) {
        super(ImageCache.getInstance().getImage(path), frameWidth, frameHeight);
    }

    /** Shows the next frame of the frame sequence. */
    public void advance() {
        nextFrame();
    }
}
