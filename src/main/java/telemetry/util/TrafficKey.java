package telemetry.util;

import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import app.telephony.cell.CellState;

/**
 * Key of per-cell traffic: cell identity, network type and roaming. The cell itself is carried
 * along but does not take part in equality.
 */
public class TrafficKey {
    public CellState cell;
    public String identity;
    public int networkType;
    public boolean roaming;

    public TrafficKey() {
    }

    /** Hash text of a cell: "lac|cid|plmn|networkType" (CDMA: "nid|bid|plmn|networkType"). */
    public static String cellHash(CellLocation location, String plmn, int networkType) {
        String cellPart = "-1|-1";
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) location;
            cellPart = gsm.getLac() + "|" + gsm.getCid();
        } else if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdma = (CdmaCellLocation) location;
            cellPart = cdma.getNetworkId() + "|" + cdma.getBaseStationId();
        }
        return cellPart + "|" + (plmn != null ? plmn : "") + "|" + networkType;
    }

    /** Hash text used when no cell is known. */
    public static String defaultCellHash() {
        return cellHash(null, "", -1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrafficKey)) {
            return false;
        }
        TrafficKey other = (TrafficKey) o;
        return networkType == other.networkType && roaming == other.roaming
                && (identity == null ? other.identity == null : identity.equals(other.identity));
    }

    @Override
    public int hashCode() {
        int h = identity != null ? identity.hashCode() : 0;
        h = 31 * h + networkType;
        return 31 * h + (roaming ? 1 : 0);
    }

    /** "identity|networkType|roaming", the key as written into the hourly traffic report. */
    @Override
    public String toString() {
        return (identity != null ? identity : "") + "|" + networkType + "|" + (roaming ? 1 : 0);
    }
}
