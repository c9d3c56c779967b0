package app.telemetry;

import com.tm.telemetry.TotalTrafficTracker;

/**
 * Data that is saved into the TotalTrafficTracker database in three steps: prepare() takes the
 * pending data (true when there is something to save), store() writes it, clear() drops what was
 * saved.
 */
public interface Storable {

    boolean prepare();

    void store(TotalTrafficTracker storage) throws Exception;

    void clear();
}
