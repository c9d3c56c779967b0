package g.j.z;

import com.ixvoza.ixnebex.IxneBexStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the SDK's state listeners. Listeners are kept until removed; every SDK state change
 * is reported to all of them.
 */
public final class StateListeners {

    private static final List<IxneBexStateListener> listeners = new ArrayList<IxneBexStateListener>();

    private StateListeners() {
    }

    /** Adds the listener once; null is ignored. */
    public static void add(IxneBexStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void remove(IxneBexStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** A snapshot of the registered listeners. */
    public static List<IxneBexStateListener> all() {
        synchronized (listeners) {
            return new ArrayList<IxneBexStateListener>(listeners);
        }
    }
}
