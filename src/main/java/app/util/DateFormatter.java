package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the measurement SDK reports and logs (local time).
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** Report form: yyyyMMddHHmmss. */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    /** Report form of a time in ms: yyyyMMddHHmmss. */
    public static String format(long timeMs) {
        return format(new Date(timeMs));
    }

    /** Date and time with milliseconds: yyyy-MM-dd HH:mm:ss.SSS. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
    }

    /** Readable time of a time stamp in ms: dd.MM.yyyy HH:mm:ss. */
    public static String formatTimestamp(long timeMs) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(new Date(timeMs));
    }
}
