/*
 * Keeps every registered Timer so cancelAll can cancel them together, in registration order.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

/** The timers the program starts; the MIDlet's exit cancels them all. */
public final class TimerRegistry {
    private static final TimerRegistry INSTANCE = new TimerRegistry();
    private final Vector timers = new Vector();

    private TimerRegistry() {
    }

    public static TimerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Timer timer) {
        timers.addElement(timer);
    }

    public synchronized void cancelAll() {
        for (int i = 0; i < timers.size(); i++) {
            ((Timer) timers.elementAt(i)).cancel();
        }
        // Emptying the list after cancelling means a second cancelAll does nothing and later
        // timers start a fresh list.
        timers.removeAllElements();
    }
}
