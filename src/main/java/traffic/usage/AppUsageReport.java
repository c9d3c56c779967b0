/*
 * Builds a JSON report of per-app network traffic for two queries: subscription buckets over one
 * time window (type 0) and a second bucket list over another window (type 1). Callers fill the
 * public list and time fields before calling toJson, which hands each list to appsToJson. That
 * method groups the buckets with groupByUid, names the uids found in the monitor's task list, adds
 * fixed entries for uids 1, -4 and -5, and writes one "app" object per named uid.
 */
package traffic.usage;

import android.annotation.SuppressLint;

import com.tm.device.DeviceInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import app.json.JsonObject;
import app.monitor.MonitorController;
import sdk.telephony.CellNameResolver;
import app.packages.PackageSnapshot;
import traffic.usage.NetStatsQuery.NetworkBucket;
import sdk.shared.outline.text.Outline;

@SuppressLint({"UseSparseArrays"})
public class AppUsageReport {
    public List<NetworkBucket> subscriptionApps;
    public long startTime;
    public long endTime;
    public String subscriptionId;

    public List<NetworkBucket> mobileApps;
    public long mobileStart;
    public long mobileEnd;


    // Splits buckets into lists keyed by uid, keeping input order inside each list; the map's key
    // order is unspecified, and an empty input gives an empty map. NetStatsQuery.mergeByUid relies
    // on this same grouping.
    public static HashMap<Integer, List<NetworkBucket>> groupByUid(List<NetworkBucket> list) {
        HashMap<Integer, List<NetworkBucket>> hashMap = new HashMap<>();
        for (NetworkBucket networkBucket : list) {
            if (!hashMap.containsKey(networkBucket.uid)) {
                hashMap.put(networkBucket.uid, new ArrayList<>());
            }
            hashMap.get(networkBucket.uid).add(networkBucket);
        }
        return hashMap;
    }

    // Nests the result as AppUsage, which holds version 2 and queries; each query object is
    // written under the key "query", and only the type 0 query carries subscriptionId.
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.putLong("version", 2L);
        JsonObject queries = new JsonObject();

        JsonObject query = new JsonObject();
        query.putLong("type", 0L);
        Outline.put("subscriptionId", subscriptionId, query.items);
        query.putTimestamp("startTs", startTime);
        query.putTimestamp("endTs", endTime);
        Outline.put("apps", appsToJson(subscriptionApps), query.items);
        Outline.put("query", query, queries.items);

        query = new JsonObject();
        query.putLong("type", 1L);
        query.putTimestamp("startTs", mobileStart);
        query.putTimestamp("endTs", mobileEnd);
        Outline.put("apps", appsToJson(mobileApps), query.items);
        Outline.put("query", query, queries.items);

        Outline.put("queries", queries, jsonObject2.items);
        Outline.put("AppUsage", jsonObject2, jsonObject.items);
        return jsonObject;
    }

    public final JsonObject appsToJson(List<NetworkBucket> list) {
        JsonObject jsonObject = new JsonObject();
        HashMap<Integer, List<NetworkBucket>> group = groupByUid(list);
        Set<Integer> keys = group.keySet();
        HashMap<Integer, AppEntry> entries = new HashMap<>();
        // A uid gets a name here only if it appears both in the bucket list and in the task list;
        // if two snapshots share a uid, the later one replaces the earlier entry.
        for (PackageSnapshot packageSnapshot : MonitorController.instance.getTaskList()) {
            int uid = packageSnapshot.uid;
            if (keys.contains(Integer.valueOf(uid))) {
                Integer uidKey = Integer.valueOf(uid);
                String packageName = packageSnapshot.packageName;
                String appName = "";
                try {
                    appName = ((CellNameResolver) DeviceInfo.getPackageApi()).getAppInfo(packageName, 128).label;
                } catch (Exception e) {
                    // the package has no readable label, keep the empty name
                }
                entries.put(uidKey, new AppEntry(uid, appName, packageName));
            }
        }
        // Added after the loop, so this entry replaces any task-list entry for uid 1.
        entries.put(1, new AppEntry(1, "Total Traffic", "Total Traffic"));

        // the special uids -4 and -5 are always reported, named by the resolver
        CellNameResolver resolver = (CellNameResolver) DeviceInfo.getPackageApi();
        entries.put(-4, new AppEntry(-4, resolver.getNameForUid(-4), resolver.getNameForUid(-4)));

        entries.put(-5, new AppEntry(-5, resolver.getNameForUid(-5), resolver.getNameForUid(-5)));

        for (Integer uid : entries.keySet()) {
            AppEntry appEntry = entries.get(uid);
            // Null when the list held no buckets for this uid, which can happen for the three
            // fixed entries.
            List<NetworkBucket> buckets = group.get(uid);
            JsonObject app = new JsonObject();
            app.putLong("uid", appEntry.uid);
            Outline.put("name", appEntry.name, app.items);
            Outline.put("package", appEntry.packageName, app.items);
            app.putList("buckets", buckets);
            Outline.put("app", app, jsonObject.items);
        }
        return jsonObject;
    }

    public static class AppEntry {
        public String name;
        public String packageName;
        public int uid;

        public AppEntry(int uid, String name, String packageName) {
            this.uid = uid;
            this.name = name;
            this.packageName = packageName;
        }
    }
}
