/*
 * Keeps one display canvas in a single shared instance for ScreenInfo and the tests to read;
 * getCanvas returns null until setCanvas has been called.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/** Holds the display canvas that the framework shows. */
public final class CanvasHolder {
    private static final CanvasHolder INSTANCE = new CanvasHolder();
    private GameCanvas canvas;

    private CanvasHolder() {
    }

    public static CanvasHolder getInstance() {
        return INSTANCE;
    }

    public GameCanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }
}
