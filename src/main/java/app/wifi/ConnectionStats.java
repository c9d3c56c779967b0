package app.wifi;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;

import com.tm.device.ConnectivityProvider;
import com.tm.device.DeviceInfo;

import app.monitor.MonitorController;
import sdk.telephony.WifiProvider;

/**
 * Connection statistics of the device for the reports: the active network and the Wi-Fi link.
 */
public class ConnectionStats {

    /** The shared instance, created on first use. */
    public static ConnectionStats instance;

    /** The Wi-Fi wrapper (sdk.telephony.WifiProvider). */
    public final Object wifiProvider;
    public final ConnectivityProvider connectivity;

    public ConnectionStats() {
        this.wifiProvider = DeviceInfo.getWifi();
        this.connectivity = DeviceInfo.getConnectivity();
    }

    /** The shared instance; created when there is none. */
    public static synchronized ConnectionStats current() {
        if (instance == null) {
            instance = new ConnectionStats();
        }
        return instance;
    }

    /**
     * Summary: activeType|activeSubtype|connected|wifiState|rssi|linkSpeed|frequency, with -1 for
     * values that are not available.
     */
    public String toSummary() {
        StringBuilder sb = new StringBuilder(64);
        int type = -1;
        int subtype = -1;
        boolean connected = false;
        int wifiState = -1;
        int rssi = -1;
        int linkSpeed = -1;
        int frequency = -1;
        try {
            NetworkInfo active = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
            if (active != null) {
                type = active.getType();
                subtype = active.getSubtype();
                connected = active.isConnected();
            }
            if (wifiProvider instanceof WifiProvider) {
                WifiProvider wifi = (WifiProvider) wifiProvider;
                wifiState = wifi.getWifiState();
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null && info.getNetworkId() != -1) {
                    rssi = info.getRssi();
                    linkSpeed = info.getLinkSpeed();
                    if (Build.VERSION.SDK_INT >= 21) {
                        frequency = info.getFrequency();
                    }
                }
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        sb.append(type).append('|').append(subtype).append('|').append(connected ? 1 : 0).append('|')
                .append(wifiState).append('|').append(rssi).append('|').append(linkSpeed).append('|')
                .append(frequency);
        return sb.toString();
    }
}
