package app.monitor;

import android.util.SparseIntArray;

/**
 * Counts status codes reported during a session: how often each code was recorded.
 */
public class CodeCounter {

    /** code -> number of times recorded. */
    public final SparseIntArray counts = new SparseIntArray();

    public synchronized void record(int code) {
        counts.put(code, counts.get(code, 0) + 1);
    }
}
