package sdk.app.limits;

import app.cache.PrefStore;
import com.tm.plan.DataLimit;
import com.tm.plan.UsageLimit;
import com.tm.plan.VoiceLimit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of data or voice limits as JSON under one preferences key.
 */
public class LimitStorage {

    public final String key;

    public LimitStorage(String key) {
        this.key = key;
    }

    public void save(List<? extends UsageLimit> limits) {
        JSONArray array = new JSONArray();
        try {
            for (UsageLimit limit : limits) {
                if (limit != null) {
                    array.put(toJson(limit));
                }
            }
        } catch (Exception e) {
            return;
        }
        PrefStore.putString(key, array.toString());
    }

    /** The stored limits; an empty list when nothing (readable) is stored. */
    public List<UsageLimit> load() {
        List<UsageLimit> result = new ArrayList<UsageLimit>();
        String text = PrefStore.getString2(key, null);
        if (text == null) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                result.add(fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            result.clear();
        }
        return result;
    }

    public static JSONObject toJson(UsageLimit limit) throws Exception {
        JSONObject o = new JSONObject();
        o.put("type", limit.type.name());
        o.put("simSlot", limit.simSlot);
        o.put("roaming", limit.roaming.name());
        o.put("period", limit.period.name());
        o.put("periodDays", limit.periodDays);
        o.put("resetDay", limit.resetDay);
        o.put("seed", limit.seed);
        o.put("warned", limit.warned);
        o.put("exceeded", limit.exceeded);
        o.put("periodStart", limit.periodStart);
        if (limit instanceof DataLimit) {
            DataLimit d = (DataLimit) limit;
            o.put("direction", d.direction.name());
            o.put("network", d.network.name());
            o.put("limit", d.limit);
            o.put("used", d.used);
        } else if (limit instanceof VoiceLimit) {
            VoiceLimit v = (VoiceLimit) limit;
            o.put("direction", v.direction.name());
            o.put("limit", v.limit);
            o.put("used", v.used);
        }
        return o;
    }

    public static UsageLimit fromJson(JSONObject o) throws Exception {
        UsageLimit limit;
        if (UsageLimit.Kind.VOICE.name().equals(o.getString("type"))) {
            VoiceLimit v = new VoiceLimit();
            v.direction = VoiceLimit.CallDirection.valueOf(o.getString("direction"));
            v.limit = o.getLong("limit");
            v.used = o.getLong("used");
            limit = v;
        } else {
            DataLimit d = new DataLimit();
            d.direction = DataLimit.Direction.valueOf(o.getString("direction"));
            d.network = DataLimit.Network2.valueOf(o.getString("network"));
            d.limit = o.getLong("limit");
            d.used = o.getLong("used");
            limit = d;
        }
        limit.simSlot = o.getInt("simSlot");
        limit.roaming = UsageLimit.Roaming.valueOf(o.getString("roaming"));
        limit.period = UsageLimit.Period.valueOf(o.getString("period"));
        limit.periodDays = o.getInt("periodDays");
        limit.resetDay = o.getInt("resetDay");
        limit.seed = o.getLong("seed");
        limit.warned = o.getBoolean("warned");
        limit.exceeded = o.getBoolean("exceeded");
        limit.periodStart = o.getLong("periodStart");
        return limit;
    }
}
