package solleDor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.jarbull.efw.manager.EMidlet;
import com.jarbull.efw.manager.MenuAction;

import unnamed.CanvasHolder;
import unnamed.ScoreBoards;

/**
 * Starts the MIDlet in MicroEmulator, once in each test class's JVM, and pauses it as its host
 * would, so that neither the framework loop nor the second ticks race the test. The test then
 * drives GameCanvas with handleKey, tick and draw, as the loop does.
 */
public abstract class GameTestSupport {
    static final int UP = 221;
    static final int DOWN = 222;
    static final int LEFT = 223;
    static final int RIGHT = 224;
    static final int FIRE = 225;

    static MidletPirateDash midlet;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "solleDor.MidletPirateDash"});
        midlet = (MidletPirateDash) EMidlet.getInstance();
        pauseMidlet();
    }

    static void pauseMidlet() throws InterruptedException {
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        Thread.sleep(200);
    }

    static void resumeMidlet() throws Exception {
        MIDletBridge.getMIDletAccess(midlet).startApp();
    }

    /**
     * A canvas playing the level, begun from the list with every row unlocked: fire on its row
     * for levels 1-3; past them, the action the list performs once its licence check passes.
     */
    static GameCanvas play(int level) {
        ScoreBoards.getInstance().setCurrentIndex(0);
        midlet.lastLevel = 15;
        GameCanvas canvas = new GameCanvas();
        for (int i = 1; i < level; i++) {
            canvas.handleKey(DOWN);
        }
        if (level <= 3) {
            canvas.handleKey(FIRE);
        } else {
            new MenuAction(canvas, "SETCURRENTLEVEL", Integer.toString(level)).perform();
        }
        canvas.init(ScoreBoards.getInstance().getCurrentIndex());
        return canvas;
    }

    /** The host ends the running MIDlet, then starts a new one. */
    static MidletPirateDash restart() throws Exception {
        MIDletBridge.getMIDletAccess(EMidlet.getInstance()).destroyApp(true);
        MidletPirateDash again = new MidletPirateDash();
        MIDletBridge.getMIDletAccess(again).startApp();
        return again;
    }

    static void ticks(GameCanvas canvas, int count) {
        for (int i = 0; i < count; i++) {
            canvas.tick();
        }
    }

    /** One key, then the ticks that the step and a fall it sets off take. */
    static void steps(GameCanvas canvas, int key, int count) {
        for (int i = 0; i < count; i++) {
            canvas.handleKey(key);
            ticks(canvas, 12);
        }
    }

    /**
     * Each level's route: down column 2 to the row of the exit, then right along it, pushing its
     * rock into the hole beside it and taking its diamonds, into the exit.
     */
    static void playThrough(GameCanvas canvas) {
        int[][] map = (int[][]) get(canvas, "levelMap");
        int row = 0;
        while (map[row][map[row].length - 1] != ((Integer) get(canvas, "exitClosedTile")).intValue()) {
            row++;
        }
        steps(canvas, DOWN, row - 2);
        steps(canvas, RIGHT, map[row].length - 3);
    }

    /** Plays the level through and presses fire on the end-of-level screen. */
    static void finish(GameCanvas canvas) {
        playThrough(canvas);
        ticks(canvas, 36);
        pressFire();
        canvas.tick();
    }

    /** The host's record of fire pressed and released on the display canvas (getKeyStates). */
    static void pressFire() {
        javax.microedition.lcdui.game.GameCanvas display = CanvasHolder.getInstance().getCanvas();
        GameCanvasKeyAccess keys = MIDletBridge.getGameCanvasKeyAccess(display);
        keys.recordKeyPressed(display, Canvas.FIRE);
        keys.recordKeyReleased(display, Canvas.FIRE);
    }

    /** The host's Back: the first command of the current screen, handed to its listener. */
    static void pressBack() throws Exception {
        Displayable menu = Display.getDisplay(midlet).getCurrent();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command back = (Command) ((Vector) commands.invoke(menu)).elementAt(0);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(back, menu);
    }

    /**
     * Waits for the host to show the menu screen with that title, or with null the display
     * canvas (setCurrent takes effect later).
     */
    static void assertShown(String title) throws InterruptedException {
        Display display = Display.getDisplay(midlet);
        for (int i = 0; i < 100 && !isShown(display.getCurrent(), title); i++) {
            Thread.sleep(20);
        }
        org.junit.Assert.assertTrue("shown: " + display.getCurrent(), isShown(display.getCurrent(), title));
    }

    private static boolean isShown(Displayable current, String title) {
        return title == null ? current == CanvasHolder.getInstance().getCanvas() : title.equals(current.getTitle());
    }

    /** {column, row} of a sprite's top-left pixel. */
    static int[] cell(javax.microedition.lcdui.game.Sprite sprite) {
        return new int[]{sprite.getX() / 30, sprite.getY() / 30};
    }

    static int number(Object owner, String field) {
        return ((Integer) get(owner, field)).intValue();
    }

    static boolean flag(Object owner, String field) {
        return ((Boolean) get(owner, field)).booleanValue();
    }

    static Object get(Object owner, String name) {
        try {
            return field(owner.getClass(), name).get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner.getClass(), name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class type, String name) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    static Object call(Object owner, String name, Class[] types, Object[] args) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(owner, args);
    }

    /** A Graphics that keeps what is drawn with it: strings with their y, and images. */
    static final class Recorder extends Graphics {
        final Vector strings = new Vector();
        final Vector stringYs = new Vector();
        final Vector images = new Vector();

        public void drawString(String s, int x, int y, int anchor) {
            strings.addElement(s);
            stringYs.addElement(new Integer(y));
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            images.addElement(image);
        }

        public void setColor(int rgb) {
        }

        public void setFont(javax.microedition.lcdui.Font font) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }
    }
}
