package app.util;

import java.net.InetAddress;
import java.util.Collection;

/**
 * Formatting helpers of the speed test log.
 */
public final class Formats {

    private Formats() {
    }

    /** Local day index of a time stamp (see TimeUtils.dayIndex). */
    public static int dayIndex(long timeMs) {
        return TimeUtils.dayIndex(timeMs);
    }

    /** Report form of a time stamp (see TimeUtils.format). */
    public static String formatDate(long timeMs) {
        return TimeUtils.format(timeMs);
    }

    /**
     * Appends the host addresses as ips{a1,a2,...}; nothing is appended for a null or empty
     * collection.
     */
    public static void appendAddresses(StringBuilder sb, Collection<InetAddress> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        sb.append("ips{");
        boolean first = true;
        for (InetAddress a : addresses) {
            if (a == null) {
                continue;
            }
            if (!first) {
                sb.append(',');
            }
            sb.append(a.getHostAddress());
            first = false;
        }
        sb.append('}');
    }
}
