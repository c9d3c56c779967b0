package app.signal.strength;

import android.annotation.TargetApi;
import android.telephony.CellSignalStrengthCdma;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.radio.signal.SignalStrength2;

/**
 * CDMA signal reading from the CellSignalStrengthCdma of one CellInfo.
 */
@TargetApi(17)
public class CdmaSignal extends SignalStrength2 {

    public CdmaSignal(CellSignalStrengthCdma strength) {
        super();
        types.clear();
        types.add(DataState.VOICE);
        types.add(DataState.DATA);
        if (strength == null) {
            update("CDMA", UNKNOWN, 0, UNKNOWN, null);
        } else {
            update("CDMA", strength.getDbm(), strength.getLevel(), strength.getCdmaEcio() != 0 ? strength.getCdmaEcio() / 10 : UNKNOWN, strength.toString());
        }
    }
}
