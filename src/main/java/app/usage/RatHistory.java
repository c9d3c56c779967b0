/*
 * Accumulates, per day, how long the device spent on each radio access type and roaming state, and
 * hands snapshots to TotalTrafficTracker for saving. recordRatChange closes the current period by
 * crediting its length to the last known type. It then samples the new type and persists it with
 * its start time, so the constructor can resume the open period after a restart. refreshPending
 * copies entries into pendingEntries, checkUpdate saves that copy and then prunes, and
 * clearPending drops it. LOCK guards entries during changes and copies.
 */
package app.usage;

import app.util.TimeUtils;
import app.cache.PrefStore;
import app.location.Clock;
import app.monitor.MonitorController;
import com.tm.radio.RadioAccessMapper.RadioAccess;
import com.tm.network.NetworkUtils;
import com.tm.telemetry.TotalTrafficTracker;
import telemetry.util.PendingRefresh;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RatHistory implements PendingRefresh {

    public static final Object LOCK = new Object();

    public long lastRatTimestamp = 0;
    public List<RatEntry> entries = new ArrayList<>();
    public List<RatEntry> pendingEntries = new ArrayList<>();
    public int lastRat = 0;
    public boolean roaming = false;

    public RatHistory() {
        // Defaults to now when nothing was saved, so the first recorded period starts at
        // construction.
        this.lastRatTimestamp = PrefStore.getLong2("KEY_LAST_RAT_SS_TS", Clock.now());
        this.lastRat = PrefStore.getInt2("KEY_LAST_RAT", 0);
        this.roaming = MonitorController.instance.sensorData.isRoaming();
        List<RatEntry> usage;
        try {
            usage = MonitorController.instance.storage != null ?
                    MonitorController.instance.storage.loadEntries(1) : new ArrayList<>();
        } catch (Exception e) {
            MonitorController.reportException(e);
            usage = new ArrayList<>();
        }
        this.entries = usage;
    }

    public void recordRatChange(boolean roaming) {
        synchronized (LOCK) {
            long now = Clock.now();
            // abs keeps the duration positive if the clock moved back. For example, a last change
            // at 10:00 and now at 10:30 gives 1,800,000 ms. The whole span is credited to the day
            // containing now.
            long deltaMs = Math.abs(now - this.lastRatTimestamp);
            RatEntry e1 = new RatEntry();
            e1.roaming = this.roaming;
            e1.rat = this.lastRat;
            e1.timestamp = TimeUtils.startOfDay(now);
            e1.durationMs = deltaMs;
            // equals ignores durationMs, so an entry with the same TimeUtils.startOfDay timestamp, rat and
            // roaming absorbs the new duration instead of adding a row.
            if (this.entries.contains(e1)) {
                RatEntry existing = this.entries.get(this.entries.indexOf(e1));
                existing.durationMs += e1.durationMs;
            } else {
                this.entries.add(e1);
            }
            // Updated only after the entry is recorded, so the closed period is filed under the
            // previous roaming state.
            this.roaming = roaming;
            // The new type is the cellular network type code when
            // NetworkUtils.isActiveNetworkOfType(false) holds. Otherwise it is WIFI when Wi-Fi is
            // connected, and UNKNOWN in every other case.
            this.lastRat = NetworkUtils.isActiveNetworkOfType(false) ? NetworkUtils.getCellularNetworkType().code :
                    NetworkUtils.isWifiConnected() ? RadioAccess.WIFI.getCode() : RadioAccess.UNKNOWN.getCode();
            PrefStore.putInt("KEY_LAST_RAT", this.lastRat);
            lastRatTimestamp = now;
            PrefStore.putLong("KEY_LAST_RAT_SS_TS", lastRatTimestamp);
        }
    }

    @Override
    public void checkUpdate(TotalTrafficTracker storage) throws Exception {
        // Saves the copy made by the last refreshPending, so it sees entries only as of that call.
        // Pruning runs only when the save reports success.
        if (storage.saveEntries(pendingEntries, 35)) {
            pruneOld();
        }
    }

    @Override
    public boolean refreshPending() {
        synchronized (LOCK) {
            pendingEntries.clear();
            // ArrayList.addAll returns false when entries is empty, so the result tells whether
            // anything is pending.
            return pendingEntries.addAll(entries);
        }
    }

    @Override
    public void clearPending() {
        pendingEntries.clear();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(1024);
        if (this.entries != null && !this.entries.isEmpty()) {
            for (RatEntry ratEntry : entries) {
                sb.append(ratEntry.toString()).append("\r\n");
            }
        }
        return sb.toString();
    }

    public void pruneOld() {
        synchronized (LOCK) {
            if (this.entries != null && !this.entries.isEmpty()) {
                // Keeps entries whose timestamp is no more than one day before TimeUtils.startOfDay(now).
                long keepAfter = TimeUtils.startOfDay(Clock.now()) - TimeUnit.DAYS.toMillis(1);
                Iterator<RatEntry> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    RatEntry entry = iterator.next();
                    // Only strictly older entries go: with today starting at day D, entries
                    // stamped D-1 and D stay, and D-2 and earlier are removed.
                    if (entry.timestamp < keepAfter) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
