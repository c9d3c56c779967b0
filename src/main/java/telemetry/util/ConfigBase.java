package telemetry.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Key/value configuration base of the SDK configs. Subclasses store parsed values in values; each
 * typed getter returns its default when the key is missing or holds a value of another type.
 */
public class ConfigBase implements Cloneable {

    /** Parsed values by config key (Boolean, Integer, Long, Double, String or String[]). */
    protected Map<String, Object> values = new HashMap<String, Object>();

    public String getString(String key, String def) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : def;
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = values.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return def;
    }

    public int getInt(String key, int def) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public long getLong(String key, long def) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public double getDouble(String key, double def) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    public String[] getStringArray(String key, String[] def) {
        Object v = values.get(key);
        return v instanceof String[] ? (String[]) v : def;
    }

    /** All values as JSON; string arrays become JSON arrays. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            try {
                Object v = entry.getValue();
                if (v instanceof String[]) {
                    JSONArray array = new JSONArray();
                    for (String s : (String[]) v) {
                        array.put(s);
                    }
                    json.put(entry.getKey(), array);
                } else {
                    json.put(entry.getKey(), v);
                }
            } catch (Exception ignored) {
            }
        }
        return json;
    }

    /** Appends the config for the debug log; by default its JSON form. */
    public void appendDebugString(StringBuilder sb) {
        sb.append(toJson().toString());
    }

    public void describe(StringBuilder builder) {
        appendDebugString(builder);
    }

    /**
     * A copy with its own values map (the values themselves are immutable or copied arrays).
     * Subclasses overriding clone may delegate to cloneConfig, which therefore does not call the
     * overridable clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneConfig();
    }

    public ConfigBase cloneConfig() throws CloneNotSupportedException {
        ConfigBase copy = (ConfigBase) super.clone();
        copy.values = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object v = entry.getValue();
            copy.values.put(entry.getKey(), v instanceof String[] ? ((String[]) v).clone() : v);
        }
        return copy;
    }
}
