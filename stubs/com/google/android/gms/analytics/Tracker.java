/*
 * Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics-impl is not
 * served by the registry). Keeps its fields; send() merges them with the hit's parameters and
 * keeps the result in memory (the last MAX_HITS hits) instead of dispatching it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Tracker {

    static final String TAG = "GAv4";
    static final int MAX_HITS = 100;

    private final Map<String, String> fields = new HashMap<>();
    private final LinkedList<Map<String, String>> sentHits = new LinkedList<>();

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

    /** Records a hit: the tracker's fields overlaid with the given parameters. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        if (params != null) {
            hit.putAll(params);
        }
        if (hit.get("&t") == null) {
            Log.w(TAG, "Missing hit type parameter: " + hit);
        }
        sentHits.addLast(Collections.unmodifiableMap(hit));
        while (sentHits.size() > MAX_HITS) {
            sentHits.removeFirst();
        }
    }

    /** The recorded hits, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}
