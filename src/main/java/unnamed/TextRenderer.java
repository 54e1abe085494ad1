package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in a chosen font and colour. The named bitmap fonts are art that is missing, so
 * every name gives the system font.
 */
public final class TextRenderer {
    private static final TextRenderer INSTANCE = new TextRenderer();
    private Font font = Font.getDefaultFont();
    private int color;

    private TextRenderer() {
    }

    public static TextRenderer getInstance() {
        return INSTANCE;
    }

    public Font getFont(String name) {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Draws s with its top left corner at (x, y). */
    public void drawString(Graphics graphics, String s, int x, int y) {
        graphics.setFont(font);
        graphics.setColor(color);
        graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
