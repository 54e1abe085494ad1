/*
 * Small working replacement of the game framework the program was built on: a screen that the
 * framework's display canvas drives, one pass at a time (init, draw, tick).
 */
package com.jarbull.efw.manager;

import javax.microedition.lcdui.Graphics;

import unnamed.CanvasHolder;

public abstract class Screen {
    private int passMillis = 50;
    private int pauseMillis = 50;

    /** Called on every pass with ScoreBoards' current index. */
    public abstract void init(int index);

    public abstract void tick();

    public abstract void draw(Graphics graphics);

    /** 200 + digit for the number keys; 221-225 for up, down, left, right and fire. */
    public abstract void handleKey(int key);

    /** Called by the loop when another screen has replaced the display canvas. */
    public abstract void release();

    public int getScreenWidth() {
        return CanvasHolder.getInstance().getCanvas().getWidth();
    }

    public int getScreenHeight() {
        return CanvasHolder.getInstance().getCanvas().getHeight();
    }

    /** The least pause, in milliseconds, after each pass of the loop. */
    public void c(int millis) {
        pauseMillis = millis;
    }

    /** The length, in milliseconds, that one pass of the loop is given, pause included. */
    public void d(int millis) {
        passMillis = millis;
    }

    /** How long the loop sleeps after a pass that took elapsed milliseconds. */
    long sleepAfter(long elapsed) {
        return Math.max(pauseMillis, passMillis - elapsed);
    }
}
