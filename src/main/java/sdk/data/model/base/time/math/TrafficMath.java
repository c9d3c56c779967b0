package sdk.data.model.base.time.math;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * Day arithmetic of the traffic history (local time).
 */
public final class TrafficMath {

    private TrafficMath() {
    }

    /**
     * The entries of a day-of-year keyed map for the days from the day of start up to end
     * (exclusive), keyed by the local midnight of each day. Days without an entry are left out.
     */
    public static <V> TreeMap<Long, V> filterRange(Map<Integer, V> byDayOfYear, long start, long end) {
        TreeMap<Long, V> result = new TreeMap<>();
        if (byDayOfYear == null) {
            return result;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // At most one year, as the keys repeat after that.
        for (int i = 0; i < 366 && c.getTimeInMillis() < end; i++) {
            V value = byDayOfYear.get(c.get(Calendar.DAY_OF_YEAR));
            if (value != null) {
                result.put(c.getTimeInMillis(), value);
            }
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return result;
    }

    /** Length in ms of the local day starting at dayStart (23, 24 or 25 hours). */
    public static long getDaySpan(long dayStart) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart);
        c.add(Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis() - dayStart;
    }
}
