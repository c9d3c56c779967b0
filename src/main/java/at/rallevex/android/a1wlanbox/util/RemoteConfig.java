package at.rallevex.android.a1wlanbox.util;

import g.d.c.n.f_2;
import g.d.c.n.m.k_2;

/**
 * Each constant holds its key and a boxed default. The getters read neither the default nor
 * anything but the key.
 */
public enum RemoteConfig {
    NET_PERFORM_SPEEDTEST_ENABLED("net_perform_speedtest_enabled", true),
    /**
     * The default is stored as an Integer, not a Long, so getDefaultValue callers must cast
     * accordingly.
     */
    NET_PERFORM_SPEEDTEST_INTERVAL_IN_MINUTES("net_perform_speedtest_interval_in_minutes", 480),
    PERFORMANCE_AUTO("perf_disable", false),
    A1_WLAN_REQUIRED_BUTTON_LINK("a1WlanRequiredButtonLink", "https://www.provider.example/internet");



    public String mKey;
    public Object mDefaultValue;

    RemoteConfig(String key, Object defaultValue){
        mKey = key;
        mDefaultValue = defaultValue;
    }

    /**
     * A value matching neither the true pattern nor the false pattern falls through to the second
     * lookup. If both lookups miss, the result is false.
     */
    public boolean getBoolean() {
        k_2 handler = f_2.b().g_4;
        // looks the key up in the first cache, then in the second one
        String value = k_2.b(handler.a, mKey);
        if (value != null) {
            if (k_2.c.matcher(value).matches()) {
                return true;
            }
            if (k_2.d.matcher(value).matches()) {
                return false;
            }
        }
        String fallbackValue = k_2.b(handler.b, mKey);
        if (fallbackValue != null) {
            if (k_2.c.matcher(fallbackValue).matches()) {
                return true;
            }
            if (k_2.d.matcher(fallbackValue).matches()) {
                return false;
            }
        }
        k_2.a(mKey, "Boolean");
        return false;
    }

    /**
     * A null from the first source falls back to the second. If both are null, the result is 0.
     */
    public long getLong(){
        k_2 handler = f_2.b().g_4;
        Long value = k_2.a(handler.a, mKey);
        if (value != null) {
            return value;
        }
        Long fallbackValue = k_2.a(handler.b, mKey);
        if (fallbackValue != null) {
            return fallbackValue;
        }
        k_2.a(mKey, "Long");
        return 0L;
    }

    /**
     * A null from the first source falls back to the second. If both are null, the result is "",
     * never null.
     */
    public String getString(){
        k_2 handler = f_2.b().g_4;
        String value = k_2.b(handler.a, mKey);
        if (value == null) {
            value = k_2.b(handler.b, mKey);
            if (value == null) {
                k_2.a(mKey, "String");
                value = "";
            }
        }
        return value;
    }


    public String getKey() {
        return mKey;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }

    /**
     * Enum constants are single shared instances, so this changes the key for every caller in the
     * process.
     */
    public void setKey(String key) {
        mKey = key;
    }
}
