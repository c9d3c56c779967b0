package app.core.telemetry;

import com.tm.telemetry.TotalTrafficTracker;

/**
 * Traffic kept in memory until the database flush: flush tells whether anything is pending, save
 * writes it, clear drops it once written.
 */
public interface TrafficStore {

    boolean flush();

    void save(TotalTrafficTracker totalTrafficTracker) throws Exception;

    void clear();
}
