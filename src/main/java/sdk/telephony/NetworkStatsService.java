package sdk.telephony;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

/**
 * Wraps the NetworkStatsManager (API 23+). Queries return null when the manager is missing or
 * the system service fails; a missing permission throws SecurityException to the caller.
 */
@TargetApi(Build.VERSION_CODES.M)
public class NetworkStatsService {
    public Context context;
    public NetworkStatsManager statsManager;

    public NetworkStatsService(final Context context) {
        this.context = context;
    }

    public NetworkStatsManager getStatsManager() {
        if (statsManager == null && context != null) {
            statsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        }
        return statsManager;
    }

    /** Per-uid summary of the network type (ConnectivityManager.TYPE_*) between start and end. */
    public NetworkStats querySummary(final int networkType, final String subscriberId, final long start, final long end) {
        if (getStatsManager() == null) {
            return null;
        }
        try {
            return statsManager.querySummary(networkType, subscriberId, start, end);
        } catch (RemoteException e) {
            return null;
        }
    }

    /** Per-uid time buckets of the network type between start and end. */
    public NetworkStats queryDetails(final int networkType, final String subscriberId, final long start, final long end) {
        if (getStatsManager() == null) {
            return null;
        }
        try {
            return statsManager.queryDetails(networkType, subscriberId, start, end);
        } catch (RemoteException e) {
            return null;
        }
    }
}
