/*
 * Reads Android NetworkStats through the device's NetworkStatsService and turns them into
 * NetworkBucket lists or totals. Each query method opens a stats object, converts it with
 * toBuckets (detail rows) or toFlaggedBuckets (summary rows marked synthetic), and closes it. The
 * uid and subscriber queries then collapse the result per uid with mergeByUid. All queries share
 * the static securityDenied flag: the first SecurityException sets it, and every later query
 * returns an empty result without calling the service.
 */
package traffic.usage;

import android.app.usage.NetworkStats;

import com.tm.device.DeviceInfo;
import com.ixvoza.ixnebex.IxneBexContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import app.json.JsonObject;
import app.json.JsonWritable;
import app.monitor.MonitorController;
import sdk.telephony.NetworkStatsService;
import sdk.shared.outline.text.Outline;

public class NetStatsQuery {
    /**
     * Static, so every instance shares it; once set it stays set, because nothing in this class
     * clears it.
     */
    public static boolean securityDenied = false;

    /**
     * Summary query with network type argument 1 and an empty subscriber id. Returns null when
     * access is refused now or was refused before, and on any other failure, which is reported to
     * the monitor controller and leaves the flag unchanged.
     */
    public static NetworkStats queryNetworkStats(long startTime, long endTime) {
        if (securityDenied) {
            return null;
        }
        NetworkStatsService netStatsService = DeviceInfo.getNetworkStatsService();
        try {
            return netStatsService.querySummary(1, "", startTime, endTime);
        } catch (SecurityException e) {
            securityDenied = true;
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return null;
    }

    /**
     * Sums received and sent bytes across every summary bucket in the window; for example, buckets
     * of 100 and 250 received bytes give 350. When there are no stats or an Exception occurs, the
     * result is a bucket of zeros; either way its uid stays -1, since only the byte fields are
     * set.
     */
    public NetworkBucket getTotals(long startTime, long endTime) {
        NetworkBucket networkBucket = new NetworkBucket();
        NetworkStats queryNetworkStats;
        NetworkBucket networkBucket2;
        try {
            queryNetworkStats = queryNetworkStats(startTime, endTime);
            if (queryNetworkStats == null) {
                return networkBucket;
            }
            try {
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                long rxBytes = 0;
                long txBytes = 0;
                while (queryNetworkStats.hasNextBucket()) {
                    queryNetworkStats.getNextBucket(bucket);
                    rxBytes += bucket.getRxBytes();
                    txBytes += bucket.getTxBytes();
                }
                networkBucket2 = new NetworkBucket();
                networkBucket2.rxBytes = rxBytes;
                networkBucket2.txBytes = txBytes;
            } catch (Throwable error) {
                try {
                    queryNetworkStats.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        } catch (Exception e) {
            return networkBucket;
        }
        try {
            queryNetworkStats.close();
        } catch (Exception e) {
            // the totals are already complete
        }
        return networkBucket2;
    }

    /**
     * Detail query with network type argument 1 and an empty subscriber id. If the query fails,
     * toBuckets receives null and returns an empty list, and the finally block closes the stats
     * only when they were opened.
     */
    public List<NetworkBucket> getBuckets(long startTime, long endTime) {
        NetworkStats networkStats = null;
        if (!securityDenied) {
            NetworkStatsService netStatsService = DeviceInfo.getNetworkStatsService();
            try {
                networkStats = netStatsService.queryDetails(1, "", startTime, endTime);
            } catch (SecurityException e) {
                securityDenied = true;
            } catch (Exception e) {
                // no stats, an empty list is returned
            }
        }
        try {
            return toBuckets(networkStats);
        } finally {
            if (networkStats != null) {
                networkStats.close();
            }
        }
    }

    public List<NetworkBucket> getUidBuckets(long startTime, long endTime) {
        List<NetworkBucket> arrayList = new ArrayList<>();
        // If toFlaggedBuckets throws, the assignment is never reached, so the list stays empty and
        // the method returns an empty list.
        try {
            NetworkStats queryNetworkStats = queryNetworkStats(startTime, endTime);
            if (queryNetworkStats != null) {
                try {
                    arrayList = toFlaggedBuckets(queryNetworkStats);
                } finally {
                    queryNetworkStats.close();
                }
            }
        } catch (Exception e) {
            // merge whatever was collected before the failure
        }
        return mergeByUid(arrayList);
    }

    /**
     * Summary query with network type argument 0 for the given subscriber, converted and merged
     * per uid like getUidBuckets; failures other than refused access are reported.
     */
    public List<NetworkBucket> getSubscriberBuckets(long startTime, long endTime, String subscriberId) {
        List<NetworkBucket> arrayList = new ArrayList<>();
        try {
            NetworkStats networkStats = null;
            if (!securityDenied) {
                NetworkStatsService netStatsService = DeviceInfo.getNetworkStatsService();
                try {
                    networkStats = netStatsService.querySummary(0, subscriberId, startTime, endTime);
                } catch (SecurityException e) {
                    securityDenied = true;
                } catch (Exception e) {
                    IxneBexContext.reportException(e);
                }
            }
            if (networkStats != null) {
                try {
                    arrayList = toFlaggedBuckets(networkStats);
                } finally {
                    networkStats.close();
                }
            }
        } catch (Exception e) {
            // merge whatever was collected before the failure
        }
        return mergeByUid(arrayList);
    }

    /**
     * Like toBuckets, but marks every bucket synthetic. A null input gives an immutable empty
     * list, unlike toBuckets, so callers can't add to it.
     */
    public static List<NetworkBucket> toFlaggedBuckets(NetworkStats networkStats) {
        if (networkStats == null) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList(64);
        // One Bucket is reused for every row; getNextBucket refills it, and its values are copied
        // into a new NetworkBucket on each pass, so rows share no state.
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(bucket);
            NetworkBucket networkBucket = new NetworkBucket();
            networkBucket.rxBytes = bucket.getRxBytes();
            networkBucket.txBytes = bucket.getTxBytes();
            networkBucket.uid = bucket.getUid();
            networkBucket.startTs = bucket.getStartTimeStamp();
            networkBucket.endTs = bucket.getEndTimeStamp();
            networkBucket.synthetic = true;
            // Roaming and state are read only on API level 24 and up; on older devices they keep
            // the default 0.
            if (DeviceInfo.getSdkVersion() >= 24) {
                networkBucket.roaming = bucket.getRoaming();
                networkBucket.state = bucket.getState();
            }
            arrayList.add(networkBucket);
        }
        return arrayList;
    }

    /**
     * Detail query with network type argument 0 for the given subscriber, with the same failure
     * and close handling as getBuckets.
     */
    public List<NetworkBucket> getMobileBuckets(long startTime, long endTime, String subscriberId) {
        NetworkStats networkStats = null;
        if (!securityDenied) {
            NetworkStatsService netStatsService = DeviceInfo.getNetworkStatsService();
            try {
                networkStats = netStatsService.queryDetails(0, subscriberId, startTime, endTime);
            } catch (SecurityException e) {
                securityDenied = true;
            } catch (Exception e) {
                // no stats, an empty list is returned
            }
        }
        try {
            return toBuckets(networkStats);
        } finally {
            if (networkStats != null) {
                networkStats.close();
            }
        }
    }

    /**
     * Collapses each uid's buckets into one bucket. Byte counts are summed, synthetic is true if
     * any input bucket was, the time span comes from the group's first bucket, and roaming and
     * state are set to -1. For example, two buckets for one uid with 100/10 and 50/5 received/sent
     * bytes become one bucket with 150/15. Output order follows the grouping map and is
     * unspecified.
     */
    public static List<NetworkBucket> mergeByUid(List<NetworkBucket> list) {
        ArrayList arrayList = new ArrayList();
        for (List<NetworkBucket> list2 : AppUsageReport.groupByUid(list).values()) {
            if (!list2.isEmpty()) {
                int uid = list2.get(0).uid;
                long startTs = list2.get(0).startTs;
                long endTs = list2.get(0).endTs;
                long rxBytes = 0;
                long txBytes = 0;
                boolean synthetic = false;
                for (NetworkBucket networkBucket : list2) {
                    rxBytes += networkBucket.rxBytes;
                    txBytes += networkBucket.txBytes;
                    synthetic |= networkBucket.synthetic;
                }
                arrayList.add(new NetworkBucket(uid, startTs, endTs, rxBytes, txBytes, -1, -1, synthetic));
            }
        }
        return arrayList;
    }

    /**
     * Converts detail rows one to one and leaves synthetic false; null gives a new, modifiable
     * empty list.
     */
    public static List<NetworkBucket> toBuckets(NetworkStats networkStats) {
        if (networkStats == null) {
            return new ArrayList<>();
        }
        ArrayList arrayList = new ArrayList(64);
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(bucket);
            NetworkBucket networkBucket = new NetworkBucket();
            networkBucket.rxBytes = bucket.getRxBytes();
            networkBucket.txBytes = bucket.getTxBytes();
            networkBucket.uid = bucket.getUid();
            networkBucket.startTs = bucket.getStartTimeStamp();
            networkBucket.endTs = bucket.getEndTimeStamp();
            if (DeviceInfo.getSdkVersion() >= 24) {
                networkBucket.roaming = bucket.getRoaming();
                networkBucket.state = bucket.getState();
            }
            arrayList.add(networkBucket);
        }
        return arrayList;
    }

    /**
     * Bucket whose JSON carries a display flag in place of roaming, state and synthetic. It is
     * built through the five-argument constructor, so those three fields keep the Java defaults 0
     * and false.
     */
    public static class ScreenOnBucket extends NetworkBucket {
        public final boolean displayOn;

        public ScreenOnBucket(int uid, long startTs, long endTs, long rxBytes, long txBytes, boolean displayOn) {
            super(uid, startTs, endTs, rxBytes, txBytes);
            this.displayOn = displayOn;
        }

        @Override
        public void writeTo(JsonObject jsonObject) {
            JsonObject jsonObject2 = new JsonObject();
            jsonObject2.putLong("rx", this.rxBytes);
            jsonObject2.putLong("tx", this.txBytes);
            jsonObject2.putTimestamp("startTs", this.startTs);
            jsonObject2.putTimestamp("endTs", this.endTs);
            jsonObject2.putBoolean("displayOn", this.displayOn);
            Outline.put("bucket", jsonObject2, jsonObject.items);
        }
    }

    /**
     * One traffic row: byte counts for a uid over a time span, plus roaming and state codes and a
     * synthetic flag. The no-argument constructor marks uid and both timestamps as -1.
     */
    public static class NetworkBucket implements JsonWritable {
        public long rxBytes;
        public long txBytes;
        public int uid;
        public long startTs;
        public long endTs;
        public int roaming;
        public int state;
        public boolean synthetic;

        public NetworkBucket() {
            this.roaming = 0;
            this.state = 0;
            this.synthetic = false;
            this.txBytes = 0;
            this.rxBytes = 0;
            this.uid = -1;
            this.startTs = -1;
            this.endTs = -1;
        }

        @Override
        public void writeTo(JsonObject jsonObject) {
            JsonObject jsonObject2 = new JsonObject();
            jsonObject2.putLong("rx", this.rxBytes);
            jsonObject2.putLong("tx", this.txBytes);
            jsonObject2.putTimestamp("startTs", this.startTs);
            jsonObject2.putTimestamp("endTs", this.endTs);
            jsonObject2.putLong("roaming", this.roaming);
            jsonObject2.putLong("state", this.state);
            jsonObject2.putBoolean("synthetic", this.synthetic);
            Outline.put("bucket", jsonObject2, jsonObject.items);
        }

        /**
         * Compares the same seven fields that hashCode uses and ignores synthetic, so two buckets
         * that differ only in that flag are equal. The exact class check keeps a ScreenOnBucket
         * from equalling a plain NetworkBucket, but two ScreenOnBuckets that differ only in
         * displayOn are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            NetworkBucket networkBucket = (NetworkBucket) obj;
            return this.rxBytes == networkBucket.rxBytes && this.txBytes == networkBucket.txBytes && this.uid == networkBucket.uid && this.startTs == networkBucket.startTs && this.endTs == networkBucket.endTs && this.roaming == networkBucket.roaming && this.state == networkBucket.state;
        }

        @Override
        public int hashCode() {
            return Objects.hash(Long.valueOf(this.rxBytes), Long.valueOf(this.txBytes), Integer.valueOf(this.uid), Long.valueOf(this.startTs), Long.valueOf(this.endTs), Integer.valueOf(this.roaming), Integer.valueOf(this.state));
        }

        public NetworkBucket(int uid, long startTs, long endTs, long rxBytes, long txBytes) {
            this.rxBytes = rxBytes;
            this.txBytes = txBytes;
            this.uid = uid;
            this.startTs = startTs;
            this.endTs = endTs;
        }

        public NetworkBucket(int uid, long startTs, long endTs, long rxBytes, long txBytes, int roaming, int state, boolean synthetic) {
            this(uid, startTs, endTs, rxBytes, txBytes);
            this.roaming = roaming;
            this.state = state;
            this.synthetic = synthetic;
        }
    }
}
