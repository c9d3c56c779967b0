/*
 * Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics-impl is not
 * served by the registry). Keeps its fields; send() merges them with the hit's parameters and
 * drops the result instead of dispatching it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    static final String TAG = "GAv4";

    private final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        if (trackingId != null) {
            fields.put("&tid", trackingId);
        }
    }

    /** Sets a field sent with every later hit; a null value removes it. */
    public synchronized void set(String key, String value) {
        if (key == null) {
            throw new NullPointerException("Key should be non-null");
        }
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    /** Builds a hit: the tracker's fields overlaid with the given parameters. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        if (params != null) {
            hit.putAll(params);
        }
        if (hit.get("&t") == null) {
            Log.w(TAG, "Missing hit type parameter: " + hit);
        }
    }
}
