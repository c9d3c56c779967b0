package app.core.places;

import app.usage.TrafficCounters;
import com.tm.location.LocationTraffic;

import java.util.Calendar;
import java.util.TreeMap;

/**
 * Hourly traffic of one place (home, work, out, roaming). New traffic is added to both the
 * history and the pending buckets; pending is what the next database write stores, history what
 * reports read. last is the place the buckets belong to.
 */
public class PlaceTraffic {

    public final LocationTraffic.Place last;
    public final TreeMap<Long, TrafficCounters> pending = new TreeMap<Long, TrafficCounters>();
    public final TreeMap<Long, TrafficCounters> history = new TreeMap<Long, TrafficCounters>();

    public PlaceTraffic(LocationTraffic.Place place) {
        this.last = place;
    }

    /** Adds traffic to the hour bucket of timestamp. */
    public synchronized void add(long timestamp, TrafficCounters traffic) {
        if (traffic == null) {
            return;
        }
        long hour = hourOf(timestamp);
        bucket(history, hour).add(traffic);
        bucket(pending, hour).add(traffic);
    }

    public synchronized void reset() {
        pending.clear();
        history.clear();
    }

    private static TrafficCounters bucket(TreeMap<Long, TrafficCounters> map, long hour) {
        TrafficCounters counters = map.get(hour);
        if (counters == null) {
            counters = new TrafficCounters();
            map.put(hour, counters);
        }
        return counters;
    }

    private static long hourOf(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
