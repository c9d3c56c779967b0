package app.signal.strength;

import android.annotation.TargetApi;
import android.telephony.CellSignalStrengthNr;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.radio.signal.SignalStrength2;

/**
 * NR signal reading from the CellSignalStrengthNr of one CellInfo.
 */
@TargetApi(29)
public class NrSignal extends SignalStrength2 {

    public NrSignal(CellSignalStrengthNr strength) {
        super();
        types.clear();
        types.add(DataState.VOICE);
        types.add(DataState.DATA);
        if (strength == null) {
            update("NR", UNKNOWN, 0, UNKNOWN, null);
        } else {
            update("NR", strength.getDbm(), strength.getLevel(), strength.getSsRsrq(), strength.toString());
        }
    }
}
