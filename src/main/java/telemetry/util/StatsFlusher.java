package telemetry.util;

import com.tm.telemetry.TotalTrafficTracker;

/**
 * Flushes pending QoS statistics into the database. The database flush first asks whether anything is pending, then writes it and
 * finally clears it.
 */
public interface StatsFlusher {
    boolean hasPendingStats();
    void flushStats(TotalTrafficTracker store);
    void clearPending();
}
