/*
 * Caches per-day traffic counters keyed by day of year, fed from a UsageSource for today and
 * yesterday, and hands copies to a TotalTrafficTracker. refreshRecentDays pulls the two latest
 * days through putDay, which also prunes keys outside a sliding window around today.
 * refreshSnapshot takes a detached copy into snapshot, which exportSnapshot then passes on. The
 * shared calendar is changed by both refreshRecentDays and putDay, so each step sets it from the
 * clock again before use.
 */
package traffic.usage;

import app.location.Clock;
import app.usage.TrafficCounters;
import com.tm.telemetry.TotalTrafficTracker;
import telemetry.util.UsageDataSource;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

public class DailyUsageCache implements UsageDataSource {
    public final Calendar calendar = new GregorianCalendar();
    public final ConcurrentSkipListMap<Integer, TrafficCounters> dayUsage = new ConcurrentSkipListMap<>();
    public final TreeMap<Integer, TrafficCounters> snapshot = new TreeMap<>();
    public final UsageSource source;

    public DailyUsageCache(UsageSource usageSource) {
        this.source = usageSource;
    }

    /**
     * putDay leaves the shared calendar 30 days ahead, which is why the calendar is reset from the
     * clock before stepping back one day for yesterday.
     */
    public synchronized void refreshRecentDays() {
        calendar.setTimeInMillis(Clock.currentTimeMillis());
        final TrafficCounters today = source.getUsage(calendar);
        putDay(
                calendar.get(Calendar.DAY_OF_YEAR),
                today.rxBytes, today.txBytes, today.rxPackets, today.txPackets);
        calendar.setTimeInMillis(Clock.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        final TrafficCounters yesterday = source.getUsage(calendar);
        putDay(
                calendar.get(Calendar.DAY_OF_YEAR),
                yesterday.rxBytes, yesterday.txBytes, yesterday.rxPackets, yesterday.txPackets);
    }

    @Override
    public void exportSnapshot(TotalTrafficTracker trackerToFill) {
        trackerToFill.record(snapshot);
    }

    @Override
    public boolean refreshSnapshot() {
        // Running refreshRecentDays first means the snapshot always includes today's and
        // yesterday's current values; the result is always true.
        refreshRecentDays();
        snapshot.clear();
        synchronized (dayUsage) {
            // Each entry is copied into a new TrafficCounters, so the snapshot holds its own
            // objects rather than the ones stored in dayUsage.
            for (final Integer key : dayUsage.keySet()) {
                final TrafficCounters counters = new TrafficCounters();
                counters.copyFrom(dayUsage.get(key));
                snapshot.put(key, counters);
            }
        }
        return true;
    }

    @Override
    public void clearSnapshot() {
        snapshot.clear();
    }

    public final void putDay(
            Integer day,
            long rxBytes, long txBytes, long rxPackets, long txPackets) {
        final TrafficCounters dataPoint = new TrafficCounters();
        dataPoint.rxBytes = rxBytes;
        dataPoint.txBytes = txBytes;
        dataPoint.rxPackets = rxPackets;
        dataPoint.txPackets = txPackets;
        dayUsage.put(day, dataPoint);

        // clear out old data...
        calendar.setTimeInMillis(Clock.currentTimeMillis());
        // The window runs from 60 days back to 30 days ahead. For example, on day 100,
        // firstAllowedDay is 40 and nextDay is 130, so keys below 40 and from 130 upward are
        // dropped.
        calendar.add(Calendar.DAY_OF_YEAR, -60);
        int firstAllowedDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.add(Calendar.DAY_OF_YEAR, 90);
        int nextDay = calendar.get(Calendar.DAY_OF_YEAR);
        Set<Integer> deprecated = new HashSet<>();
        if (firstAllowedDay > 0 && nextDay > firstAllowedDay) {
            deprecated.addAll(dayUsage.headMap(firstAllowedDay).keySet());
            deprecated.addAll(dayUsage.tailMap(nextDay).keySet());
        } else {
            deprecated.addAll(dayUsage.subMap(nextDay, firstAllowedDay).keySet());
        }
        for (final Integer key : deprecated) {
            dayUsage.remove(key);
        }
    }

    public void exportDays(TotalTrafficTracker toFill) {
        try {
            // The days are passed as a TreeMap copy ordered by day; any exception from record is
            // swallowed and nothing is reported.
            toFill.record(new TreeMap<Integer, TrafficCounters>(dayUsage));
        } catch (Exception e) {
            return;
        }
    }
}
