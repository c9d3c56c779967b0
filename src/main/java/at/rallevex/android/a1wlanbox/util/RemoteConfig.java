/*
 * Binds each constant to a remote config key and a default, and reads values through the
 * FirebaseRemoteConfig singleton by key.
 */
package at.rallevex.android.a1wlanbox.util;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public enum RemoteConfig {
    NET_PERFORM_SPEEDTEST_ENABLED("net_perform_speedtest_enabled", true),
    NET_PERFORM_SPEEDTEST_INTERVAL_IN_MINUTES("net_perform_speedtest_interval_in_minutes", 480),
    PERFORMANCE_AUTO("perf_disable", false),
    A1_WLAN_REQUIRED_BUTTON_LINK("a1WlanRequiredButtonLink", "https://www.provider.example/internet");



    public String mKey;
    /**
     * The getters below never read this; they ask Firebase by key alone.
     */
    public Object mDefaultValue;

    RemoteConfig(String key, Object defaultValue){
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public boolean getBoolean() {
        // looks the key up in the active config first, then in the defaults
        return FirebaseRemoteConfig.getInstance().getBoolean(mKey);
    }

    /**
     * Call the getter that matches the default's type, such as getLong for the interval in
     * minutes.
     */
    public long getLong(){
        return FirebaseRemoteConfig.getInstance().getLong(mKey);
    }

    public String getString(){
        return FirebaseRemoteConfig.getInstance().getString(mKey);
    }


    public String getKey() {
        return mKey;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }

    /**
     * Constants are singletons, so a changed key holds for every caller of that constant from then
     * on.
     */
    public void setKey(String key) {
        mKey = key;
    }
}
