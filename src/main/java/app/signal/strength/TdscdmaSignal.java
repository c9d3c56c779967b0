package app.signal.strength;

import android.annotation.TargetApi;
import android.telephony.CellSignalStrengthTdscdma;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.radio.signal.SignalStrength2;

/**
 * TD_SCDMA signal reading from the CellSignalStrengthTdscdma of one CellInfo.
 */
@TargetApi(29)
public class TdscdmaSignal extends SignalStrength2 {

    public TdscdmaSignal(CellSignalStrengthTdscdma strength) {
        super();
        types.clear();
        types.add(DataState.VOICE);
        types.add(DataState.DATA);
        if (strength == null) {
            update("TD_SCDMA", UNKNOWN, 0, UNKNOWN, null);
        } else {
            update("TD_SCDMA", strength.getDbm(), strength.getLevel(), UNKNOWN, strength.toString());
        }
    }
}
