/*
 * Tracks which app uids have sent or received bytes since the previous refresh, using the package
 * list from MonitorController and per-uid counters from TrafficStatsReader. The constructor runs a
 * first refresh at once and, from Android 5.1 on, schedules a RefreshTask with a 20-minute delay,
 * which calls refresh and so updateCellTraffic again. updateCellTraffic replaces cellInfos and
 * uidTraffic under the shared LOCK. getActiveCells reads both under the same lock to return the
 * packages whose uid was kept. On Android 6.0 a refresh may also ask the monitor service to flag
 * usage access as required.
 */
package app.usage;

import android.os.Build;
import android.util.SparseArray;

import app.monitor.MonitorController;
import app.monitor.TrafficStatsReader;
import app.location.Clock;
import app.packages.PackageSnapshot;
import app.scheduler2.Schedulers;
import app.config.PermissionChecker;
import com.tm.prefs.store.SettingsStore;
import com.tm.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CellTrafficCache {
    /**
     * Static, so every instance and thread shares one monitor guarding cellInfos and the swap of
     * uidTraffic.
     */
    public static final Object LOCK = new Object();

    /**
     * Maps uid to its rx plus tx byte total as of the last refresh. It holds only uids whose total
     * was positive and, after the first round, had grown or was new.
     */
    public SparseArray<Long> uidTraffic = new SparseArray<>();
    public List<PackageSnapshot> cellInfos = new ArrayList<>();
    /**
     * Both are set only on Android 6.0 when usage access is not already flagged as required.
     * otherActive is only ever ORed, so once true it stays true for this object's life.
     */
    public boolean otherActive = false, ownActive = false;
    public int ownUid;

    public CellTrafficCache() {
        this.ownUid = Clock.myUid();
        updateCellTraffic();
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Schedulers.getComputation().schedule(new RefreshTask(this), 20, TimeUnit.MINUTES);
        }
    }

    public static void refresh(CellTrafficCache caller) {
        caller.updateCellTraffic();
    }

    public final void updateCellTraffic() {
        synchronized (LOCK) {
            this.cellInfos.clear();
            this.cellInfos.addAll(MonitorController.instance.getTaskList());
        }
        boolean usaRequired = false;
        try {
            if (!this.cellInfos.isEmpty()) {
                int previousSize = this.uidTraffic.size();
                SparseArray<Long> references = new SparseArray<>();
                boolean appsUsed = !Boolean.TRUE.equals(SettingsStore.getUsageAccessRequired());
                int fromPerf = 0;
                for (PackageSnapshot app : cellInfos) {
                    int uid = app.uid;
                    long traffic = TrafficStatsReader.getRxBytes(uid) + TrafficStatsReader.getTxBytes(uid);
                    if (appsUsed && DeviceInfo.getSdkVersion() == Build.VERSION_CODES.M && this.ownUid > 0) {
                        if (uid != ownUid) {
                            otherActive |= (traffic > 0);
                        } else {
                            // Any total of zero or more sets ownActive, so an own total of 0 still
                            // counts as active.
                            ownActive = traffic > -1;
                        }
                    }
                    if (traffic > 0) {
                        // First round: there are no prior totals to compare, so the first 50 uids
                        // with positive traffic become the baseline.
                        if (previousSize == 0) {
                            if (fromPerf < 50) {
                                references.put(uid, traffic);
                                fromPerf += 1;
                            }
                        } else {
                            // Later rounds keep a uid only if its total rose since the stored
                            // value: 4000 then 4500 keeps it, 4000 then 4000 drops it. A uid
                            // missing from the old map is kept as new, so a dropped uid comes back
                            // on its next round with traffic.
                            if (this.uidTraffic.indexOfKey(uid) > -1) {
                                if (traffic - this.uidTraffic.get(uid) > 0) {
                                    references.put(uid, traffic);
                                }
                            } else {
                                references.put(uid, traffic);
                            }
                        }
                    }
                }
                // A new map is swapped in rather than edited, so a reader holding LOCK sees either
                // the whole old set or the whole new one.
                synchronized (LOCK) {
                    this.uidTraffic = references;
                }
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        // True only on Android 6.0 with ownActive set and otherActive unset. For example, an own
        // total of 0 with every other uid at 0 flags usage access.
        usaRequired = !(DeviceInfo.getSdkVersion() != Build.VERSION_CODES.M || otherActive || !ownActive);
        if (usaRequired && MonitorController.getMonitorService() != null) {
            MonitorController.getMonitorService().markUsageAccessRequired();
        }
    }

    /**
     * Returns a new uid-to-package map of the packages whose uid is in uidTraffic. It is empty
     * when either collection is empty.
     */
    public SparseArray<PackageSnapshot> getActiveCells() {
        SparseArray<PackageSnapshot> references = new SparseArray<>();
        synchronized (LOCK) {
            if (this.uidTraffic.size() > 0 && !this.cellInfos.isEmpty()) {
                for (PackageSnapshot app : this.cellInfos) {
                    int uid = app.uid;
                    if (this.uidTraffic.indexOfKey(uid) > -1) {
                        references.put(uid, app);
                    }
                }
            }
        }
        return references;
    }
}
