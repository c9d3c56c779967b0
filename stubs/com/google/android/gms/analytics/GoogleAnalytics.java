/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics; its
 * classes live in play-services-analytics-impl, which is not served by the registry). Hands out
 * Trackers that keep their fields; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static volatile GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /** The process-wide instance, made on the first call. */
    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (GoogleAnalytics.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new GoogleAnalytics(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    /** A new tracker for the tracking id (kept as field "&tid"). */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
