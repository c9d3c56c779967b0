package app.telephony.cell;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import app.location.Clock;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;
import com.tm.radio.RadioAccessMapper.RadioAccess;
import com.tm.sim.OperatorInfo;

import java.util.HashSet;

/**
 * A generic cell location object; a superclass for GSM/CDMA cells
 */
public class CellState {
    public CellLocation location;
    public RadioAccess networkType = RadioAccess.UNKNOWN;
    public HashSet<DataState> types = new HashSet<DataState>();
    public boolean valid = false;
    public long timestamp;
    public OperatorInfo cellIdentity;

    /**
     * A plain instance supports only UNKNOWN, so supportsType(DATA) is false unless a subclass
     * adds more types.
     */
    public CellState() {
        types.add(DataState.UNKNOWN);
        timestamp = Clock.now();
        cellIdentity = NetworkUtils.getNetworkInfoCurrent();
    }

    /**
     * Converts legacy {@link android.telephony.CellLocation} object to a CellState
     * @param cellLocation legacy CellLocation
     * @param operator network operator with the cell
     * @return a {@link GsmCellState}, a {@link CdmaCellState} or a plain CellState
     */
    public static CellState fromLocation(CellLocation cellLocation, OperatorInfo operator) {
        // Any other location type, including null, yields a plain CellState.
        if (cellLocation instanceof GsmCellLocation)
            return new GsmCellState((GsmCellLocation) cellLocation, operator);
        else if (cellLocation instanceof CdmaCellLocation)
            return new CdmaCellState((CdmaCellLocation) cellLocation);
        return new CellState();
    }

    public boolean isValid() {
        return valid;
    }

    public static CellState fromCellInfo(CellInfo cellInfo) {
        if (DeviceInfo.getSdkVersion() >= 18 && cellInfo != null) {
            if (cellInfo instanceof CellInfoCdma)
                return new CdmaCellState(cellInfo);
            // Every non-CDMA CellInfo is passed to GsmCellState, even types it does not decode.
            return new GsmCellState(cellInfo);
        }
        return new CellState();
    }

    public static CellState fromString(String key) {
        if (key == null || key.equals(""))
            return new CellState();

        // choose the cell type by the number of fields
        String[] fields = key.split("\\#");
        // Two "#" fields give "lac#cid". Five or more go to CDMA, which parses exactly five, so
        // longer keys give zero ids. Three or four fields give a plain CellState.
        if (fields.length == 2)
            return new GsmCellState(fields);
        else if (fields.length >= 5)
            return new CdmaCellState(fields);

        // instantiate default cell location
        return new CellState();
    }

    public int getNetworkType() {
        return networkType.getCode();
    }

    public boolean supportsType(DataState type) {
        return !types.isEmpty() && types.contains(type);
    }

    @Override
    public String toString() {
        return "null";
    }
}
