package app.signal.strength;

import android.annotation.TargetApi;
import android.telephony.CellSignalStrengthLte;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.radio.signal.SignalStrength2;

/**
 * LTE signal reading from the CellSignalStrengthLte of one CellInfo.
 */
@TargetApi(17)
public class LteSignal extends SignalStrength2 {

    public LteSignal(CellSignalStrengthLte strength) {
        super();
        types.clear();
        types.add(DataState.VOICE);
        types.add(DataState.DATA);
        if (strength == null) {
            update("LTE", UNKNOWN, 0, UNKNOWN, null);
        } else {
            update("LTE", strength.getDbm(), strength.getLevel(), android.os.Build.VERSION.SDK_INT >= 26 ? strength.getRsrq() : UNKNOWN, strength.toString());
        }
    }
}
