package app.core.util;

import app.monitor.Reportable;
import com.tm.events.state.DeviceState;
import com.tm.events.state.SessionState;
import com.tm.telemetry.TotalTrafficTracker;

/**
 * A collector whose samples are persisted into the SDK database. The database flush calls
 * prepareStore, then store (only when prepareStore returned true), then finishStore.
 */
public interface StorageClient {

    boolean prepareStore();

    void store(TotalTrafficTracker db) throws Exception;

    void finishStore();

    void onStateChanged(DeviceState type);

    void onStateChanged(SessionState type);

    Reportable.ReportBuilder getReportBuilder();

    String getVersion();
}
