/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config is served
 * only in a version whose dependencies do not fit this build). Holds the settings and the in-app
 * defaults. There is no config server here: fetch() completes successfully without new values,
 * so activate() has nothing to apply (its result is false) and the getters answer from the
 * defaults, else with the static default (false, 0, "").
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    public static final String TAG = "FirebaseRemoteConfig";

    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    static final Pattern TRUE_REGEX =
            Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    static final Pattern FALSE_REGEX =
            Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static volatile FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings =
            new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis = -1L;

    FirebaseRemoteConfig() {
    }

    /** The process-wide instance. */
    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            synchronized (FirebaseRemoteConfig.class) {
                if (instance == null) {
                    instance = new FirebaseRemoteConfig();
                }
            }
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        if (settings != null) {
            this.settings = settings;
        }
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults. Values are kept as strings: byte[] values are decoded with the
     * platform charset, other values through toString().
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        Map<String, String> strings = new HashMap<>();
        if (defaults != null) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof byte[]) {
                    strings.put(entry.getKey(), new String((byte[]) value));
                } else if (value != null) {
                    strings.put(entry.getKey(), value.toString());
                }
            }
        }
        synchronized (this) {
            this.defaults.clear();
            this.defaults.putAll(strings);
        }
        return Tasks.forResult(null);
    }

    /** fetch(long) with the minimum interval of the config settings. */
    public Task<Void> fetch() {
        long interval;
        synchronized (this) {
            interval = settings.getMinimumFetchIntervalInSeconds();
        }
        return fetch(interval);
    }

    /**
     * Fetches the values of the server unless the last fetch is younger than the given interval.
     * No server is reachable here: the fetch succeeds and brings no values.
     */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        long now = System.currentTimeMillis();
        boolean cacheValid = lastFetchMillis >= 0
                && now - lastFetchMillis < minimumFetchIntervalInSeconds * 1000L;
        if (!cacheValid) {
            lastFetchMillis = now;
            Log.d(TAG, "No config server available; fetch brought no new values.");
        }
        return Tasks.forResult(null);
    }

    /**
     * Makes the last fetched values active. The result tells whether anything was applied: never
     * here, as fetch() brings no values.
     */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        String value = getDefault(key);
        if (value != null) {
            if (TRUE_REGEX.matcher(value).matches()) {
                return true;
            }
            if (FALSE_REGEX.matcher(value).matches()) {
                return false;
            }
        }
        logMissing(key, "Boolean");
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    public long getLong(String key) {
        Long value = toLong(getDefault(key));
        if (value == null) {
            logMissing(key, "Long");
            return DEFAULT_VALUE_FOR_LONG;
        }
        return value;
    }

    public String getString(String key) {
        String value = getDefault(key);
        if (value == null) {
            logMissing(key, "String");
            return DEFAULT_VALUE_FOR_STRING;
        }
        return value;
    }

    private synchronized String getDefault(String key) {
        return defaults.get(key);
    }

    private static Long toLong(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void logMissing(String key, String type) {
        Log.w(TAG, "No value of type '" + type + "' exists for parameter key '" + key + "'.");
    }
}
