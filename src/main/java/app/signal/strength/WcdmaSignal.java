package app.signal.strength;

import android.annotation.TargetApi;
import android.telephony.CellSignalStrengthWcdma;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.radio.signal.SignalStrength2;

/**
 * WCDMA signal reading from the CellSignalStrengthWcdma of one CellInfo.
 */
@TargetApi(18)
public class WcdmaSignal extends SignalStrength2 {

    public WcdmaSignal(CellSignalStrengthWcdma strength) {
        super();
        types.clear();
        types.add(DataState.VOICE);
        types.add(DataState.DATA);
        if (strength == null) {
            update("WCDMA", UNKNOWN, 0, UNKNOWN, null);
        } else {
            update("WCDMA", strength.getDbm(), strength.getLevel(), UNKNOWN, strength.toString());
        }
    }
}
