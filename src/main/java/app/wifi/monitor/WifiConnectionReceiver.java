/*
 * On each broadcast, emits the BSSID of the connected access point to the subscriber. It emits an
 * empty string instead when there is no WifiManager or when c0.a rejects the connection info.
 */
package app.wifi.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import d.y.c0;

import rx.Subscriber;

public class WifiConnectionReceiver extends BroadcastReceiver {
    public final WifiManager wifiManager;
    public final Subscriber<? super String> emitter;

    public WifiConnectionReceiver(WifiMonitor wifiMonitor, WifiManager wifiManager, Subscriber<? super String> emitter) {
        super();
        this.wifiManager = wifiManager;
        this.emitter = emitter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (wifiManager == null) {
            Log.i(WifiMonitor.getTag(), "onReceive: wifi is not connected (no WifiManager)");
            // Emitting an empty string, rather than an error or a completion, keeps the stream
            // open and marks the not-connected state.
            emitter.onNext("");
            return;
        }
        final WifiInfo connectionInfo = wifiManager.getConnectionInfo();

        if (c0.a(connectionInfo)) {
            final String connectedBssid = connectionInfo.getBSSID();
            Log.i(WifiMonitor.getTag(), "onReceive: wifi is connected, "
                    + "connectedBssid=" + connectedBssid
                    + " - ssid=" + connectionInfo.getSSID());
            // Emits on the thread that delivers the broadcast, which is the main thread when the
            // receiver is registered without a handler.
            emitter.onNext(connectedBssid);
        } else {
            emitter.onNext("");
        }
    }
}
