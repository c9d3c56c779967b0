/*
 * Tracks the user's telemetry opt-in choice. The choice is read through SettingsStore.getOptInOut,
 * where null means undecided, and is written as 1 or 0 under "KEY_OPT_INOUT" in PrefStore. The
 * opt-in time is kept under "KEY_OPT_IN_TS", with -1 meaning unset, and recording or clearing it
 * also reports a formatted state string to MonitorController.
 */
package com.tm.telemetry;

import com.tm.prefs.store.SettingsStore;

import app.util.TimeUtils;
import app.monitor.MonitorController;
import app.monitor.StatsSink;
import app.cache.PrefStore;
import app.location.Clock;

public class OptInManager implements StatsSink {

    public enum OptInStatus {
        OPT_IN,
        OPT_OUT,
        UNKNOWN
    }

    /**
     * Produces "OptInOut{status|start|end}", with both times rendered by TimeUtils.format.
     */
    public static String formatOptInState(int optInStatus, long optInStartTs, long optInEndTs) {
        return "OptInOut{" + optInStatus+ "|" + TimeUtils.format(optInStartTs) + "|" + TimeUtils.format(optInEndTs) + "}";
    }

    public static boolean isOptedIn() {
        Boolean value = SettingsStore.getOptInOut();
        return value != null && value;
    }

    public void optIn() {
        if (!isOptedIn()) {
            PrefStore.putInt("KEY_OPT_INOUT", 1);
        }
    }

    public void optOut() {
        if (isOptedIn()) {
            PrefStore.putInt("KEY_OPT_INOUT", 0);
        }
    }

    public void recordOptInTime() {
        // Only the first call after the time was cleared reports and stores the time; while a
        // non-negative time is stored, later calls do nothing.
        if (PrefStore.getLong2("KEY_OPT_IN_TS", -1) < 0) {
            long now = Clock.now();
            String state = formatOptInState(1, now, 0);
            MonitorController.instance.optIn(state);
            PrefStore.putLong("KEY_OPT_IN_TS", now);
        }
    }

    /**
     * Always reports opt-out with now as the end time, then resets the stored time to -1 so the
     * next recordOptInTime reports again.
     */
    public void clearOptInTime() {
        long now = Clock.now();
        String state = formatOptInState(0, 0, now);
        MonitorController.instance.optOut(state, null);
        PrefStore.putLong("KEY_OPT_IN_TS", -1);
    }

    public void autoOptIn() {
        Boolean value = SettingsStore.getOptInOut();
        OptInStatus status;

        if (value == null) {
            status = OptInStatus.UNKNOWN;
        } else {
            status = value ? OptInStatus.OPT_IN : OptInStatus.OPT_OUT;
        }

        // Only an undecided user is opted in, and only when the "core.flag.optin.auto" preference
        // is true; an explicit opt-out is never overridden.
        if (status == OptInStatus.UNKNOWN && MonitorController.getPreferences().getBoolean("core.flag.optin.auto", false)) {
            optIn();
        }
    }

    @Override
    public void onStatusEvent(int state) {
    }

    @Override
    public void onVersionCheck(int versionOld, int versionNew) {
        // An upgrade from a version below 724 stamps the opt-in time with now, which also stops
        // recordOptInTime from reporting afterwards.
        if (versionOld < 724) {
            PrefStore.putLong("KEY_OPT_IN_TS", Clock.now());
        }
    }
}
