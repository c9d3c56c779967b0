package app.monitor;

import java.util.ArrayList;
import java.util.List;

import app.cache.PrefStore;
import app.location.Clock;

/**
 * Foreground ("face") time of the host app during a session: one {start, end} entry per period
 * in which an activity was visible (end is -1 while it lasts). update stores the total in the
 * preferences (KEY_FACE_TIME_MS).
 */
public class FaceTimeLog {

    public static final String KEY_FACE_TIME_MS = "KEY_FACE_TIME_MS";

    public final List<long[]> entries = new ArrayList<long[]>();

    public synchronized void start(long now) {
        if (entries.isEmpty() || entries.get(entries.size() - 1)[1] >= 0) {
            entries.add(new long[]{now, -1L});
        }
    }

    public synchronized void stop(long now) {
        if (!entries.isEmpty() && entries.get(entries.size() - 1)[1] < 0) {
            entries.get(entries.size() - 1)[1] = now;
        }
    }

    /** Sum of all periods; a running one counts up to now. */
    public synchronized long totalMs() {
        long total = 0;
        long now = Clock.now();
        for (long[] e : entries) {
            total += (e[1] >= 0 ? e[1] : now) - e[0];
        }
        return total;
    }

    public void update() {
        PrefStore.putLong(KEY_FACE_TIME_MS, totalMs());
    }
}
