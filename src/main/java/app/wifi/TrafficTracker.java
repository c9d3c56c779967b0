/*
 * Reports network bytes over the interval since the previous sample, using NetStatsQuery totals.
 * Every getter call takes a new sample and moves the interval forward. So calling getRxBytes and
 * then getTxBytes returns counts from two different, consecutive intervals.
 */
package app.wifi;

import android.annotation.TargetApi;

import app.location.Clock;
import traffic.usage.NetStatsQuery;

public class TrafficTracker implements TrafficCounter {
    public long lastSampleTime = -1L;
    public NetStatsQuery.NetworkBucket delta = new NetStatsQuery.NetworkBucket();
    public NetStatsQuery tracker;

    public TrafficTracker() {
        tracker = new NetStatsQuery();
        // The first sample only records the time, so getters called before any later sample would
        // see the empty initial bucket.
        sample();
    }


    public final void sample() {
        final long now = Clock.currentTime();
        if (lastSampleTime >= 0L) {
            // Totals cover lastSampleTime to now.
            delta = tracker.getTotals(lastSampleTime, now);
        }
        lastSampleTime = now;
    }

    @Override
    @TargetApi(23)
    public long getRxBytes() {
        sample();
        return delta.rxBytes;
    }

    @Override
    public long getTxBytes() {
        sample();
        return delta.txBytes;
    }
}
