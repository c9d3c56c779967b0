package app.util;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers of the measurement SDK: report time stamps, day boundaries and day indexes, all in
 * the device's time zone.
 */
public final class TimeUtils {

    /** Milliseconds of one day. */
    public static final long DAY_MS = 24L * 60 * 60 * 1000;

    private TimeUtils() {
    }

    /** Report form of a time stamp: yyyyMMddHHmmss (local time). */
    public static String format(long timeMs) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(timeMs));
    }

    /** Readable date and time: yyyy-MM-dd HH:mm:ss (local time). */
    public static String formatDateTime(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMs));
    }

    /** Date of a time stamp as used in reports: yyyyMMdd (local time). */
    public static String formatReportDate(long timeMs) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timeMs));
    }

    /** Midnight (00:00:00.000, local time) of the day of timeMs. */
    public static long startOfDay(long timeMs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMs);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Last millisecond (23:59:59.999, local time) of the day of timeMs. */
    public static long endOfDay(long timeMs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(timeMs));
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    /** Index of the local day of timeMs: year * 1000 + day of year (e.g. 2020045). */
    public static int dayIndex(long timeMs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMs);
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    /** True when timeMs lies in the current local day. */
    public static boolean isToday(long timeMs) {
        return dayIndex(timeMs) == dayIndex(System.currentTimeMillis());
    }

    /**
     * Wall-clock time (ms since the epoch) of a time stamp in nanoseconds since boot, as given by
     * CellInfo.getTimeStamp().
     */
    public static long nanosToWallTime(long nanosSinceBoot) {
        long ageMs = (SystemClock.elapsedRealtimeNanos() - nanosSinceBoot) / 1000000L;
        return System.currentTimeMillis() - ageMs;
    }
}
