package unnamed;

import javax.microedition.lcdui.game.LayerManager;

/** Layers of a world larger than the screen, seen through a view that follows a point. */
public class SpriteView extends LayerManager {
    private final int screenWidth;
    private final int screenHeight;
    private final int worldWidth;
    private final int worldHeight;
    private int viewX;
    private int viewY;

    public SpriteView(int screenWidth, int screenHeight, int worldWidth, int worldHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    /** Sets the view origin that puts (x, y) mid-screen, held inside the world. */
    public void centerOn(int x, int y) {
        viewX = clamp(x - screenWidth / 2, worldWidth - screenWidth);
        viewY = clamp(y - screenHeight / 2, worldHeight - screenHeight);
    }

    private static int clamp(int origin, int max) {
        return Math.max(0, Math.min(origin, max));
    }

    public int getViewX() {
        return viewX;
    }

    public int getViewY() {
        return viewY;
    }
}
