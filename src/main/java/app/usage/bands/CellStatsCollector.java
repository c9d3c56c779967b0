/*
 * Turns call records into usage-band CDR records and passes them to a TotalTrafficTracker, keeping
 * the time of the last collection in preferences across restarts. collect builds bands for the
 * window from lastCallTs to now, adds them to the tracker and clears the session caches. It then
 * counts the type-2 bands, and when there are none on API levels below Jelly Bean it records 1 on
 * the session's signal tracker. scheduleRefresh sets the tracker interval to 60 at construction,
 * and later only once a day has passed since the last setting.
 */
package app.usage.bands;

import android.os.Build;

import app.monitor.CdrRecord;
import app.monitor.MeasurementManager;
import app.monitor.MonitorController;
import app.telemetry.cell.CallRecord;
import app.cache.PrefStore;
import app.location.Clock;
import com.tm.device.DeviceInfo;
import com.tm.telemetry.TotalTrafficTracker;

public final class CellStatsCollector {

    public CellStatsCollector(final TotalTrafficTracker buffer) {
        callback = buffer;
        this.buffer = new UsageBandBuilder();
        scheduleRefresh(true);
    }

    /**
     * Returns -1 without a band builder; otherwise the number of type-2 bands built.
     */
    public int collect(final CallRecord[] records) {
        if (buffer == null) {
            return -1;
        }
        final long now = Clock.now();

        final CdrRecord[] bands = buffer.buildBands(records, lastCallTs, now);
        if (bands.length > 0) {
            callback.addRecords(bands);
            final MeasurementManager mm = MonitorController.instance.session;
            if (mm != null) {
                mm.clearCaches();
            }
        }

        int count = 0;
        for (final CdrRecord record : bands) {
            if (record.type == 2) {
                ++count;
            }
        }

        if ((count == 0) && (DeviceInfo.getApiLevel() < Build.VERSION_CODES.JELLY_BEAN)) {
            final MeasurementManager mm = MonitorController.instance.session;
            if (mm != null) {
                mm.signalTracker.record(1);
            }
        }

        lastCallTs = now;
        PrefStore.putLong("KEY_LAST_CALL_TS", lastCallTs);
        scheduleRefresh(false);
        return count;
    }

    public final void scheduleRefresh(boolean force) {
        if ((Clock.now() > (lastCheckTime + DAY_INTERVAL)) || force) {
            callback.setInterval(60);
            lastCheckTime = Clock.now();
        }
    }

    private static final long DAY_INTERVAL = 1000 * 60 * 60 * 24;
    public final TotalTrafficTracker callback;
    public UsageBandBuilder buffer;
    /**
     * Defaults to the current time when nothing is stored, so the first window starts at
     * construction.
     */
    public long lastCallTs = PrefStore.getLong2("KEY_LAST_CALL_TS", Clock.now());
    public long lastCheckTime = Clock.now();
}
