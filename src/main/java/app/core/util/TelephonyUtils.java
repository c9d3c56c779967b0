package app.core.util;

import android.telephony.TelephonyManager;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.device.DeviceInfo;
import com.tm.sim.OperatorInfo;

import sdk.telephony.TelephonyInfo;

import java.util.HashSet;

/**
 * Service types a cell currently offers.
 */
public final class TelephonyUtils {

    private TelephonyUtils() {
    }

    /**
     * VOICE when the phone has a voice radio, DATA when a data network type is reported;
     * NOT_IN_SERVICE when neither; UNKNOWN without an operator.
     */
    public static HashSet<DataState> getNetworkTypes(OperatorInfo operator) {
        HashSet<DataState> types = new HashSet<DataState>();
        if (operator == null) {
            types.add(DataState.UNKNOWN);
            return types;
        }
        TelephonyInfo telephony = DeviceInfo.getTelephony();
        if (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            types.add(DataState.VOICE);
        }
        if (telephony.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            types.add(DataState.DATA);
        }
        if (types.isEmpty()) {
            types.add(DataState.NOT_IN_SERVICE);
        }
        return types;
    }
}
