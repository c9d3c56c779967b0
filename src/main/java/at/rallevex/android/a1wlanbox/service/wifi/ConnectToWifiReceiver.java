package at.rallevex.android.a1wlanbox.service.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.wifi.monitor.WifiService;

/**
 * Receives the CONNECT_TO_WIFI broadcast that WifiConnectingActivity.connectToWifi sends and joins
 * the network named in its "ssid" and "password" extras through WifiService.
 */
public class ConnectToWifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiService.getInstance(context).connect(intent.getStringExtra("ssid"), intent.getStringExtra("password"));
    }
}
