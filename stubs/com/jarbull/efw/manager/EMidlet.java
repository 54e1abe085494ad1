/*
 * Small working replacement of the game framework the program was built on: the MIDlet's life.
 * start() runs once and the user canvas is shown; pause(), resume() and destroy() follow the
 * host's calls, and the exit cancels the timers in TimerRegistry.
 */
package com.jarbull.efw.manager;

import javax.microedition.midlet.MIDlet;

import unnamed.CanvasHolder;
import unnamed.TimerRegistry;

public abstract class EMidlet extends MIDlet {
    private static EMidlet instance;
    private Settings settings;
    DisplayCanvas canvas;
    private boolean started;
    private volatile boolean paused;

    protected EMidlet() {
        instance = this;
    }

    public static EMidlet getInstance() {
        return instance;
    }

    public Settings getSettings() {
        if (settings == null) {
            settings = new Settings();
        }
        return settings;
    }

    /** The screen that the display canvas drives from now on. */
    public void setUserCanvas(Screen screen) {
        canvas = new DisplayCanvas(this, screen);
        CanvasHolder.getInstance().setCanvas(canvas);
    }

    boolean isPaused() {
        return paused;
    }

    protected void startApp() {
        if (!started) {
            started = true;
            start();
            canvas.showSelf();
        } else if (paused) {
            paused = false;
            resume();
        }
    }

    protected void pauseApp() {
        paused = true;
        pause();
    }

    protected void destroyApp(boolean unconditional) {
        destroy();
        TimerRegistry.getInstance().cancelAll();
        if (canvas != null) {
            canvas.stop();
        }
    }

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}
