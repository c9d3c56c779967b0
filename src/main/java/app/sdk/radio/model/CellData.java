package app.sdk.radio.model;

import android.telephony.CellInfo;

import com.tm.cellinfo.location.CellIdentity;
import com.tm.radio.signal.SignalStrength2;

import java.util.List;

/**
 * The registered cells of one telephony monitor (primary and secondary, e.g. of two SIMs or
 * carrier aggregation) and the current signal reading.
 */
public class CellData {
    /** First registered cell. */
    public final SignalStrength2.Cell primary = new SignalStrength2.Cell();
    /** Second registered cell, empty when there is none. */
    public final SignalStrength2.Cell secondary = new SignalStrength2.Cell();
    /** The signal reading taken as current; null before the first reading. */
    public SignalStrength2 current;

    /** Assigns the reading to the given cell: its cell identity becomes that cell's. */
    public void update(SignalStrength2 signal, SignalStrength2.Cell cell) {
        if (signal != null && cell != null) {
            signal.cell.identity = cell.identity;
        }
    }

    /**
     * Takes the primary and secondary cell from the registered cells (in the order given);
     * a missing cell becomes an empty identity. Null leaves both unchanged.
     */
    public void updateCells(List<CellInfo> registered) {
        if (registered == null) {
            return;
        }
        primary.identity = registered.size() > 0 ? CellIdentity.fromCellInfo(registered.get(0)) : CellIdentity.empty();
        secondary.identity = registered.size() > 1 ? CellIdentity.fromCellInfo(registered.get(1)) : CellIdentity.empty();
    }
}
