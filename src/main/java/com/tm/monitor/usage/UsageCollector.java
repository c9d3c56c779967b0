package com.tm.monitor.usage;

import android.content.Context;
import android.net.TrafficStats;
import android.os.PowerManager;

import app.location.Clock;
import app.monitor.MonitorController;
import app.usage.TrafficCounters;
import app.util.TimeUtils;
import com.tm.history.UsageHistory;
import com.tm.network.NetworkUtils;
import traffic.usage.DataUsage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects the device's traffic from the TrafficStats counters in intervals split by screen state
 * and roaming. Series 0 holds the raw counter readings, series 1 the interval records (synthetic
 * DataUsage: rxStart/txStart are the bytes of the interval, slot 0 mobile, slot 1 other networks).
 * Records older than KEEP_MS are dropped.
 */
public class UsageCollector {

    public static final int SERIES_READINGS = 0;
    public static final int SERIES_INTERVALS = 1;
    public static final int SLOT_MOBILE = 0;
    public static final int SLOT_OTHER = 1;
    public static final long KEEP_MS = 8L * 24 * 60 * 60 * 1000;
    /** Readings kept in series 0. */
    public static final int MAX_READINGS = 100;

    /** One list of records. */
    public static class Series {
        public final int type;
        public final List<DataUsage> dataUsages = new ArrayList<DataUsage>();

        public Series(int type) {
            this.type = type;
        }
    }

    public boolean wifiActive;
    public boolean mobileActive;
    public boolean mobileDetails;
    public boolean wifiDetails;
    /** Per-app collection requested (setActive). */
    public boolean active;
    /** Set by stop(): no further intervals are recorded until start(). */
    public boolean stopped;
    /** Whether intervals are recorded at all (set by apply). */
    public boolean enabled;

    public final Map<Integer, Series> series = new HashMap<Integer, Series>();

    public long lastTime = -1;
    public long lastMobileRx = -1;
    public long lastMobileTx = -1;
    public long lastTotalRx = -1;
    public long lastTotalTx = -1;
    public boolean screenOn = true;

    public UsageCollector() {
        series.put(SERIES_READINGS, new Series(SERIES_READINGS));
        series.put(SERIES_INTERVALS, new Series(SERIES_INTERVALS));
    }

    /** Takes over the flags: intervals are recorded when any kind of collection is on. */
    public synchronized void apply() {
        enabled = mobileActive || wifiActive || mobileDetails || wifiDetails;
    }

    public synchronized Map<Integer, Series> getSeriesByType() {
        return series;
    }

    public synchronized void start() {
        stopped = false;
        screenOn = isScreenOn();
        readBaseline(Clock.currentTimeMillis());
    }

    public synchronized void stop() {
        cut(Clock.currentTimeMillis(), screenOn);
        stopped = true;
    }

    public void flush() {
        collect();
    }

    /** Closes the current interval at the present time and starts the next one. */
    public synchronized void collect() {
        cut(Clock.currentTimeMillis(), screenOn);
    }

    /**
     * Closes the interval at time with the screen state it had, so later traffic is counted with
     * the new state. The uid list is not needed for device totals.
     */
    public synchronized void update(ArrayList<Integer> uids, long time, boolean screenOn) {
        cut(time, this.screenOn);
        this.screenOn = screenOn;
    }

    /** Brings the interval records up to date (closes the running interval). */
    public synchronized void reset() {
        cut(Clock.currentTimeMillis(), screenOn);
    }

    /** Drops every record collected so far. */
    public synchronized void clear() {
        for (Series s : series.values()) {
            s.dataUsages.clear();
        }
        readBaseline(Clock.currentTimeMillis());
    }

    public void report(UsageHistory stats) {
        collect();
    }

    /** Closes the running interval and drops records older than KEEP_MS. */
    public synchronized void reportDetails(UsageHistory system) throws Exception {
        long now = Clock.currentTimeMillis();
        cut(now, screenOn);
        for (Series s : series.values()) {
            for (Iterator<DataUsage> it = s.dataUsages.iterator(); it.hasNext(); ) {
                if (it.next().endTime < now - KEEP_MS) {
                    it.remove();
                }
            }
        }
    }

    /** Mobile bytes of the local day of the calendar's time (after closing the running interval). */
    public synchronized TrafficCounters getUsage(Calendar day) {
        cut(Clock.currentTimeMillis(), screenOn);
        long from = TimeUtils.startOfDay(day.getTimeInMillis());
        long to = from + TimeUtils.DAY_MS;
        TrafficCounters counters = new TrafficCounters();
        for (DataUsage usage : series.get(SERIES_INTERVALS).dataUsages) {
            if (usage.slot == SLOT_MOBILE && usage.startTime >= from && usage.startTime < to) {
                counters.rxBytes += usage.getRxBytes();
                counters.txBytes += usage.getTxBytes();
            }
        }
        return counters;
    }

    public void readBaseline(long time) {
        lastTime = time;
        lastMobileRx = TrafficStats.getMobileRxBytes();
        lastMobileTx = TrafficStats.getMobileTxBytes();
        lastTotalRx = TrafficStats.getTotalRxBytes();
        lastTotalTx = TrafficStats.getTotalTxBytes();
    }

    /**
     * Records the bytes since the last reading as interval records (mobile, and other networks
     * as total minus mobile). A counter that went backwards (reboot) only sets a new baseline.
     */
    public void cut(long time, boolean screenOnDuring) {
        if (stopped) {
            return;
        }
        if (lastTime < 0) {
            // first reading: only the baseline
            readBaseline(time);
            return;
        }
        long mobileRx = TrafficStats.getMobileRxBytes();
        long mobileTx = TrafficStats.getMobileTxBytes();
        long totalRx = TrafficStats.getTotalRxBytes();
        long totalTx = TrafficStats.getTotalTxBytes();
        boolean roaming = NetworkUtils.isRoaming();

        Series readings = series.get(SERIES_READINGS);
        DataUsage reading = new DataUsage(time, Clock.elapsed(), 0, screenOnDuring, roaming);
        reading.rxStart = mobileRx;
        reading.txStart = mobileTx;
        readings.dataUsages.add(reading);
        if (readings.dataUsages.size() > MAX_READINGS) {
            readings.dataUsages.remove(0);
        }

        if (enabled && mobileRx >= lastMobileRx && mobileTx >= lastMobileTx
                && totalRx >= lastTotalRx && totalTx >= lastTotalTx && time > lastTime) {
            long dMobileRx = mobileRx - lastMobileRx;
            long dMobileTx = mobileTx - lastMobileTx;
            long dOtherRx = Math.max(0, (totalRx - lastTotalRx) - dMobileRx);
            long dOtherTx = Math.max(0, (totalTx - lastTotalTx) - dMobileTx);
            if (dMobileRx > 0 || dMobileTx > 0) {
                addInterval(time, dMobileRx, dMobileTx, SLOT_MOBILE, screenOnDuring, roaming);
            }
            if (dOtherRx > 0 || dOtherTx > 0) {
                addInterval(time, dOtherRx, dOtherTx, SLOT_OTHER, screenOnDuring, false);
            }
        }
        lastTime = time;
        lastMobileRx = mobileRx;
        lastMobileTx = mobileTx;
        lastTotalRx = totalRx;
        lastTotalTx = totalTx;
    }

    public void addInterval(long time, long rx, long tx, int slot, boolean screenOnDuring, boolean roaming) {
        DataUsage usage = new DataUsage(lastTime, time, rx, Clock.elapsed(), tx, 0, 0, time, slot, true);
        usage.screenOn = screenOnDuring;
        usage.roaming = roaming;
        usage.synthetic = true;
        usage.rxEnd = 0;
        usage.txEnd = 0;
        usage.open = false;
        List<DataUsage> intervals = series.get(SERIES_INTERVALS).dataUsages;
        intervals.add(usage);
        while (!intervals.isEmpty() && intervals.get(0).endTime < time - KEEP_MS) {
            intervals.remove(0);
        }
    }

    public static boolean isScreenOn() {
        try {
            MonitorController controller = MonitorController.instance;
            if (controller == null) {
                return true;
            }
            PowerManager pm = (PowerManager) controller.context.getSystemService(Context.POWER_SERVICE);
            return pm == null || pm.isInteractive();
        } catch (Exception e) {
            return true;
        }
    }
}
