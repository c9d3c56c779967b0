package telemetry.util;

import com.tm.telemetry.TotalTrafficTracker;

/**
 * Exports the daily usage snapshot into the database. The database flush first asks whether anything is pending, then writes it and
 * finally clears it.
 */
public interface UsageDataSource {
    boolean refreshSnapshot();
    void exportSnapshot(TotalTrafficTracker trackerToFill);
    void clearSnapshot();
}
