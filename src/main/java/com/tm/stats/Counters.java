package com.tm.stats;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tm.device.ConnectivityProvider;
import com.tm.device.DeviceInfo;
import com.tm.state.model.NetworkType;

import com.tm.plan.UsageLimit;

import app.monitor.MonitorController;
import sdk.telephony.TelephonyInfo;

/**
 * Counter state of the monitor: tells which usage counter (roaming or not) traffic of a SIM
 * currently goes to.
 */
public class Counters {

    /**
     * ROAMING when the network of the given telephony wrapper is a roaming network, NON_ROAMING
     * when it is not, TOTAL when that cannot be told.
     */
    public UsageLimit.Roaming getRoamingState(Object telephony) {
        try {
            if (telephony instanceof TelephonyInfo) {
                TelephonyManager tm = ((TelephonyInfo) telephony).getTelephonyManager();
                if (tm != null) {
                    return tm.isNetworkRoaming() ? UsageLimit.Roaming.ROAMING : UsageLimit.Roaming.NON_ROAMING;
                }
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return UsageLimit.Roaming.TOTAL;
    }

    /**
     * The network data currently goes over: NONE without an active connected network, WIFI,
     * MOBILE or MOBILE_ROAMING (by the roaming state of the default telephony), UNKNOWN for other
     * networks or when it cannot be told.
     */
    public NetworkType getNetworkType() {
        try {
            ConnectivityProvider connectivity = DeviceInfo.getConnectivity();
            NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return NetworkType.NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return getRoamingState(DeviceInfo.getTelephony()) == UsageLimit.Roaming.ROAMING
                        ? NetworkType.MOBILE_ROAMING : NetworkType.MOBILE;
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return NetworkType.UNKNOWN;
    }
}
