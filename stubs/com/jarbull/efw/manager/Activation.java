/*
 * Small working replacement of the game framework the program was built on: the licence-server
 * stand-in. It always answers that there is no licence.
 */
package com.jarbull.efw.manager;

public final class Activation {
    private static final Activation INSTANCE = new Activation();

    private Activation() {
    }

    public static Activation getInstance() {
        return INSTANCE;
    }

    /** 0: no licence. The stand-in never grants one. */
    public int getLicenseState() {
        return 0;
    }
}
