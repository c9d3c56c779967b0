package app.monitor;

import android.net.TrafficStats;

/**
 * Byte counters of one app (uid) since boot, from TrafficStats; 0 when the platform does not
 * report them.
 */
public final class UidTraffic {

    private UidTraffic() {
    }

    /** Received bytes of uid; now is the caller's reading time and is not needed by the counter. */
    public static long rxBytes(int uid, long now) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0L : bytes;
    }

    public static long txBytes(int uid, long now) {
        long bytes = TrafficStats.getUidTxBytes(uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0L : bytes;
    }
}
