/*
 * Small working replacement of the game framework the program was built on: the full-screen
 * canvas that shows the user's Screen. While it is shown and the MIDlet runs, a loop on its own
 * thread calls init, draw and tick and flushes, once a pass. draw comes before tick: the tick
 * that ends a level drops the hero, and only the next pass's init builds the next one.
 */
package com.jarbull.efw.manager;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.ScoreBoards;

final class DisplayCanvas extends GameCanvas implements Runnable {
    private final EMidlet midlet;
    private final Screen screen;
    private Thread loop;
    private boolean menuShown;
    private volatile boolean stopped;
    private volatile int fiveLatched;

    DisplayCanvas(EMidlet midlet, Screen screen) {
        super(false);
        this.midlet = midlet;
        this.screen = screen;
        setFullScreenMode(true);
    }

    /** Shows this canvas again and starts its loop. */
    void showSelf() {
        synchronized (this) {
            menuShown = false;
        }
        Display.getDisplay(midlet).setCurrent(this);
        startLoop();
    }

    /** Puts another screen in place of this canvas; the loop ends after its current pass. */
    void showMenu(Displayable menu) {
        synchronized (this) {
            menuShown = true;
        }
        Display.getDisplay(midlet).setCurrent(menu);
    }

    void stop() {
        stopped = true;
    }

    protected void showNotify() {
        startLoop();
    }

    private synchronized void startLoop() {
        if (loop == null && !menuShown && !stopped) {
            loop = new Thread(this);
            loop.start();
        }
    }

    /** False when the loop is to end: then the screen is released, never within a pass. */
    private synchronized boolean keepRunning() {
        if (menuShown || stopped) {
            screen.release();
            loop = null;
            return false;
        }
        return true;
    }

    public void run() {
        Graphics graphics = getGraphics();
        do {
            long begin = System.currentTimeMillis();
            if (!midlet.isPaused()) {
                try {
                    screen.init(ScoreBoards.getInstance().getCurrentIndex());
                    screen.draw(graphics);
                    flushGraphics();
                    screen.tick();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(screen.sleepAfter(System.currentTimeMillis() - begin));
            } catch (InterruptedException e) {
                return;
            }
        } while (keepRunning());
    }

    /** 5 counts as fire, as on the phones the game was made for ("Press 5 to continue"). */
    public int getKeyStates() {
        int states = super.getKeyStates() | fiveLatched;
        fiveLatched = 0;
        return states;
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == KEY_NUM5) {
            fiveLatched = FIRE_PRESSED;
        }
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            screen.handleKey(200 + keyCode - KEY_NUM0);
            return;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                screen.handleKey(221);
                break;
            case DOWN:
                screen.handleKey(222);
                break;
            case LEFT:
                screen.handleKey(223);
                break;
            case RIGHT:
                screen.handleKey(224);
                break;
            case FIRE:
                screen.handleKey(225);
                break;
            default:
                break;
        }
    }
}
