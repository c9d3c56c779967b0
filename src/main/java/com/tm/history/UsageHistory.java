package com.tm.history;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.cache.PrefStore;
import app.monitor.MonitorController;
import traffic.usage.NetStatsQuery;

/**
 * Keeps the usage buckets of the last query per network type until the next query, so they can
 * be added to that query's result. Stored as JSON in the preferences (one key per type).
 */
public class UsageHistory {

    /** Network type of a bucket list. */
    public enum NetworkType {
        MOBILE("KEY_USAGE_HISTORY_MOBILE"),
        WIFI("KEY_USAGE_HISTORY_WIFI");

        public final String key;

        NetworkType(String key) {
            this.key = key;
        }
    }

    /** The stored buckets of the type; empty when none are stored or they cannot be read. */
    public List<NetStatsQuery.NetworkBucket> load(NetworkType type) {
        List<NetStatsQuery.NetworkBucket> result = new ArrayList<>();
        String stored = PrefStore.getString2(type.key, null);
        if (stored == null || stored.isEmpty()) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                NetStatsQuery.NetworkBucket b = new NetStatsQuery.NetworkBucket();
                b.rxBytes = o.optLong("rx");
                b.txBytes = o.optLong("tx");
                b.uid = o.optInt("uid");
                b.startTs = o.optLong("s");
                b.endTs = o.optLong("e");
                b.roaming = o.optInt("r");
                b.state = o.optInt("st");
                b.synthetic = o.optBoolean("syn");
                result.add(b);
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return result;
    }

    /** Replaces the stored buckets of the type. */
    public void save(List<NetStatsQuery.NetworkBucket> buckets, NetworkType type) {
        JSONArray array = new JSONArray();
        try {
            if (buckets != null) {
                for (NetStatsQuery.NetworkBucket b : buckets) {
                    JSONObject o = new JSONObject();
                    o.put("rx", b.rxBytes);
                    o.put("tx", b.txBytes);
                    o.put("uid", b.uid);
                    o.put("s", b.startTs);
                    o.put("e", b.endTs);
                    o.put("r", b.roaming);
                    o.put("st", b.state);
                    o.put("syn", b.synthetic);
                    array.put(o);
                }
            }
            PrefStore.putString(type.key, array.toString());
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }
}
