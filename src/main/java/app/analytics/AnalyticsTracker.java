package app.analytics;

import android.app.Application;
import android.util.Log;

import at.rallevex.android.a1wlanbox.HeimoApp;

import app.wifi.monitor.WifiService;

import d.y.c0;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the local and global analytics trackers and is shared as one process-wide instance that
 * getInstance creates.
 */
public class AnalyticsTracker
{
    /**
     * Set only by getInstance. Image-load listeners read it directly, so it stays null until some
     * caller has run getInstance.
     */
    public static volatile AnalyticsTracker instance;

    public Tracker globalTracker;
    public Tracker localTracker;

    /**
     * The application must be a HeimoApp, or the cast throws ClassCastException. If a tracker
     * lookup yields null, the matching track methods do nothing.
     */
    public AnalyticsTracker(Application application)
    {
        // use key to get local tracker in Google Analytics
        String localTrackerId = c0.a("googleAnalytics", "localTrackerId");
        // use key to get global tracker in Google Analytics
        String globalTrackerId = c0.a("googleAnalytics", "globalTrackerId");

        // get global tracker from application
        globalTracker = ((HeimoApp) application).getSetting(globalTrackerId);
        // get local tracker from application
        localTracker = ((HeimoApp) application).getSetting(localTrackerId);

        // get GoogleAnalytics instance by application context
        GoogleAnalytics.getInstance(application.getApplicationContext());
    }

    /**
     * Double-checked creation under the WifiService class lock. Only the first call's application
     * is used; later arguments are ignored.
     */
    public static AnalyticsTracker getInstance(Application application)
    {
        if (instance == null)
        {
            synchronized (WifiService.class)
            {
                if (instance == null)
                {
                    instance = new AnalyticsTracker(application);
                }
            }
        }

        return instance;
    }

    public void trackLocalEvent(String category, String action, String label)
    {
        if (localTracker != null)
        {
            // create tracker builder
            EventBuilder builder = new EventBuilder();
            // add analytics target category
            builder.set("&ec", category);
            // set analytics target action
            builder.set("&ea", action);
            // set analytics target label
            builder.set("&el", label);
            // build and send the event
            localTracker.send(builder.build());
        }
    }

    /**
     * Sends the same event fields as trackLocalEvent, but to the global tracker.
     * DevicePagerAdapter uses it to report image load failures.
     */
    public void trackGlobalEvent(String category, String action, String label)
    {
        if (globalTracker != null)
        {
            // create tracker builder
            EventBuilder builder = new EventBuilder();
            // add analytics target category
            builder.set("&ec", category);
            // set analytics target action
            builder.set("&ea", action);
            // set analytics target label
            builder.set("&el", label);
            // build and send the event
            globalTracker.send(builder.build());
        }
    }

    public void trackScreen(String screenName)
    {
        if (localTracker != null)
        {
            Log.i(AnalyticsTracker.class.getSimpleName(), "Track screen name: " + screenName);

            // add screen name
            localTracker.set("&cd", screenName);
            // create screen view builder
            ScreenViewBuilder hitBuilder = new ScreenViewBuilder();
            // The screen name set on the tracker stays there, so later hits sent through
            // localTracker also carry it.
            localTracker.send(hitBuilder.build());
        }
    }

    /**
     * Only logs; neither tracker receives a hit.
     */
    public void trackAppStart()
    {
        Log.i(AnalyticsTracker.class.getSimpleName(), "Track app start");
    }
}
