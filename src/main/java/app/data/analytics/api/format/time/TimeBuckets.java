package app.data.analytics.api.format.time;

import java.util.Calendar;

/**
 * Time buckets of the band records: one bucket per hour of local time.
 */
public final class TimeBuckets {

    private TimeBuckets() {
    }

    /** Start (local time, minutes to milliseconds zero) of the hour that holds timeMs. */
    public static long bucketOf(long timeMs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMs);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
