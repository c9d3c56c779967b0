package app.wifi.monitor;

import android.util.Log;

/**
 * Observes the two states BooleanCombiner combines for a Wi-Fi scan: whether the scan could be
 * started and whether its results arrived. It only logs them.
 */
public final class WifiObserver {

    private WifiObserver() { }

    public static void accept(Boolean scanStarted, Boolean scanFinished) {
        Log.i(WifiMonitor.getTag(), "wifi scan started: " + scanStarted + ", finished: " + scanFinished);
    }
}
