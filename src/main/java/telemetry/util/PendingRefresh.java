package telemetry.util;

import com.tm.telemetry.TotalTrafficTracker;

/**
 * Refreshes the stored rat history into the database. The database flush first asks whether anything is pending, then writes it and
 * finally clears it.
 */
public interface PendingRefresh {
    boolean refreshPending();
    void checkUpdate(TotalTrafficTracker storage) throws Exception;
    void clearPending();
}
