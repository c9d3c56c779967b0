/*
 * Decides whether the periodic background speed test may be scheduled and hands the request to
 * SpeedTestWorkScheduler, which enqueues it with WorkManager under one unique work name.
 * getInstance lazily creates one shared instance, and each construction replaces the static
 * scheduler field. schedule checks isAllowed, the remote-config switch and the running flag, then
 * enqueues with the remote-config interval; cancelSchedule cancels that same unique work.
 */
package app.ixnebex.speedtest;

import android.content.Context;

import at.rallevex.android.a1wlanbox.util.RemoteConfig;

import app.session.model.SessionModel;
import app.ui.misc.IxneBexManager;

import com.ixvoza.ixnebex.IxneBexContext;

public class SpeedTestScheduler {
    public static volatile SpeedTestScheduler instance;
    public static boolean running;
    public static SpeedTestWorkScheduler scheduler;

    public SpeedTestScheduler() {
        scheduler = new SpeedTestWorkScheduler();
    }

    public static SpeedTestScheduler getInstance() {
        // Double-checked locking on SessionModel.class; the volatile field lets other threads see
        // a fully built instance.
        if (instance == null) {
            synchronized (SessionModel.class) {
                if (instance == null) {
                    instance = new SpeedTestScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * True only when IxneBexContext.d() holds and IxneBex is both enabled and has all
     * permissions. Both manager checks run whenever d() holds.
     */
    public boolean isAllowed() {
        if (IxneBexContext.d()) {
            // both checks are always queried
            boolean ixneBexEnabled = IxneBexManager.getInstance().isIxneBexEnabled();
            boolean allPermissions = IxneBexManager.getInstance().hasAllPermissions();
            return ixneBexEnabled && allPermissions;
        }
        return false;
    }

    public void cancelSchedule(Context context) {
        scheduler.cancelWork(context);
    }

    public void schedule(Context context) {
        if (!isAllowed() || !RemoteConfig.NET_PERFORM_SPEEDTEST_ENABLED.getBoolean() || running) {
            return;
        }

        running = true;
        long minutes = RemoteConfig.NET_PERFORM_SPEEDTEST_INTERVAL_IN_MINUTES.getLong();
        // The work is enqueued with the KEEP policy, so calling schedule again while the periodic
        // work exists leaves the existing schedule and its interval unchanged.
        scheduler.enqueuePeriodic(context, minutes);
        String message = "Default speed test scheduled! Repeat interval:" + minutes + " Minutes.";
        running = false;
    }
}
