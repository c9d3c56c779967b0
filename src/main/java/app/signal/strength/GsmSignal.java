package app.signal.strength;

import android.annotation.TargetApi;
import android.telephony.CellSignalStrengthGsm;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.radio.signal.SignalStrength2;

/**
 * GSM signal reading from the CellSignalStrengthGsm of one CellInfo.
 */
@TargetApi(17)
public class GsmSignal extends SignalStrength2 {

    public GsmSignal(CellSignalStrengthGsm strength) {
        super();
        types.clear();
        types.add(DataState.VOICE);
        types.add(DataState.DATA);
        if (strength == null) {
            update("GSM", UNKNOWN, 0, UNKNOWN, null);
        } else {
            update("GSM", strength.getDbm(), strength.getLevel(), UNKNOWN, strength.toString());
        }
    }
}
