package com.tm.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * Holds the ConnectivityManager. Every call returns null or does nothing when the manager is
 * unavailable.
 */
public class ConnectivityProvider implements ConnectivitySourceImpl {
    public final ConnectivityManager connectivityManager;

    public ConnectivityProvider(final Context context) {
        connectivityManager = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    @Override
    public NetworkInfo getActiveNetworkInfo() {
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }

    @TargetApi(21)
    public NetworkInfo getNetworkInfo(final Network network) {
        return connectivityManager != null ? connectivityManager.getNetworkInfo(network) : null;
    }

    @TargetApi(24)
    public void registerCallback(final ConnectivityManager.NetworkCallback callback) {
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(callback);
        }
    }

    @TargetApi(21)
    public void unregisterCallback(final ConnectivityManager.NetworkCallback callback) {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(callback);
        }
    }
}
