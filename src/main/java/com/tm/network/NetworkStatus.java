package com.tm.network;

import android.text.TextUtils;

import com.tm.access.radio.NetworkClass;
import com.tm.sim.OperatorInfo;

import sdk.core.radio.CellGeneration;
import sdk.telephony.TelephonyInfo;

/**
 * Network state questions of the speed test, answered from NetworkUtils.
 */
public final class NetworkStatus {

    /** The cellular network state: generation class and network type code. */
    public static final class NetworkState {
        public final NetworkClass networkClass;
        public final int networkType;

        public NetworkState(NetworkClass networkClass, int networkType) {
            this.networkClass = networkClass;
            this.networkType = networkType;
        }
    }

    private NetworkStatus() {
    }

    /** Gateway address of the Wi-Fi (dotted IPv4), empty when there is none. */
    public static String getGatewayAddress() {
        String gateway = NetworkUtils.getGatewayAddress();
        return gateway != null ? gateway : "";
    }

    /** True when there is a Wi-Fi gateway address. */
    public static boolean hasGateway() {
        return !TextUtils.isEmpty(getGatewayAddress());
    }

    /** The current cellular network state. */
    public static NetworkState getNetworkState() {
        CellGeneration generation = NetworkUtils.getCellularNetworkType();
        return new NetworkState(generation.cellClass, generation.radioAccess);
    }

    /** Operator of the SIM of the given telephony wrapper (current SIM when null). */
    public static OperatorInfo getSimInfo(TelephonyInfo telephony) {
        return telephony != null ? NetworkUtils.getSimOperatorInfo(telephony) : NetworkUtils.getSimInfoCurrent();
    }

    /** Operator of the current SIM. */
    public static OperatorInfo getSimOperator() {
        return NetworkUtils.getSimInfoCurrent();
    }

    /**
     * True when the active network is mobile; isActive is passed on to
     * NetworkUtils.isActiveNetworkOfType.
     */
    public static boolean isMobile(boolean isActive) {
        return NetworkUtils.isActiveNetworkOfType(isActive);
    }

    public static boolean isRoaming() {
        return NetworkUtils.isRoaming();
    }

    /** True when data roaming is switched off in the system settings. */
    public static boolean isRoamingRestricted() {
        return NetworkUtils.getDataRoaming() == NetworkUtils.MobileDataState.DISABLED;
    }
}
