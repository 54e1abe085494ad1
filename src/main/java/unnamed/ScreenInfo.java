package unnamed;

import javax.microedition.lcdui.Canvas;

/** Sizes of the display canvas, which the framework shows in full-screen mode. */
public final class ScreenInfo {
    private static final ScreenInfo INSTANCE = new ScreenInfo();

    private ScreenInfo() {
    }

    public static ScreenInfo getInstance() {
        return INSTANCE;
    }

    private static Canvas canvas() {
        return CanvasHolder.getInstance().getCanvas();
    }

    public int getWidth() {
        return canvas().getWidth();
    }

    public int getHeight() {
        return canvas().getHeight();
    }

    /** The whole display: in full-screen mode the canvas covers all of it. */
    public int getFullWidth() {
        return getWidth();
    }

    public int getFullHeight() {
        return getHeight();
    }
}
