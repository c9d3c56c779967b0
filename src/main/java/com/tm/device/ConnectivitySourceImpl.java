package com.tm.device;

import android.net.NetworkInfo;

/**
 * The view of the connectivity wrapper that only reads the active network.
 */
public interface ConnectivitySourceImpl {
    NetworkInfo getActiveNetworkInfo();
}
