package com.tm.monitoring.calls.analysis.roaming;

import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;

import sdk.telephony.TelephonyInfo;

/**
 * Roaming state of the serving network against the SIM, read when asked: 0 home network,
 * 1 national roaming (same country code), 2 international roaming, -1 unknown.
 */
public class RoamingAnalysis {

    public static final int UNKNOWN = -1;
    public static final int HOME = 0;
    public static final int NATIONAL = 1;
    public static final int INTERNATIONAL = 2;

    public int getRoamingState() {
        try {
            TelephonyInfo telephony = DeviceInfo.getTelephony();
            if (telephony == null) {
                return UNKNOWN;
            }
            if (!NetworkUtils.isRoamingFor(telephony)) {
                return HOME;
            }
            String network = telephony.getNetworkOperator();
            String sim = telephony.getSimOperator();
            if (network == null || sim == null || network.length() < 3 || sim.length() < 3) {
                return UNKNOWN;
            }
            return network.substring(0, 3).equals(sim.substring(0, 3)) ? NATIONAL : INTERNATIONAL;
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
