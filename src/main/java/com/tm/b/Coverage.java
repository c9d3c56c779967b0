package com.tm.b;

import com.tm.network.NetworkUtils;

/**
 * Network coverage checks of the SDK.
 */
public final class Coverage {

    private Coverage() {
    }

    /**
     * Data coverage: the active network is connected and may carry an upload now (see
     * NetworkUtils.isConnectedToInternet).
     */
    public static boolean hasData() {
        return NetworkUtils.isConnectedToInternet();
    }
}
