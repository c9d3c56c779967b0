package app.core.util.cells;

import com.tm.cellinfo.location.CellIdentity;

/**
 * Map key of a cell on a network type: area code, cell code, radio type and cellular generation.
 * Two identities of the same cell seen on different network types get different keys.
 */
public class CellKey {
    public final int areaCode;
    public final int cellCode;
    public final Object radioType;
    public final Object networkType;

    public CellKey(CellIdentity identity) {
        this.areaCode = identity.areaCode;
        this.cellCode = identity.cellCode;
        this.radioType = identity.radioType;
        this.networkType = identity.networkType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CellKey)) {
            return false;
        }
        CellKey other = (CellKey) o;
        return areaCode == other.areaCode && cellCode == other.cellCode
                && (radioType == null ? other.radioType == null : radioType.equals(other.radioType))
                && (networkType == null ? other.networkType == null : networkType.equals(other.networkType));
    }

    @Override
    public int hashCode() {
        int h = 31 * areaCode + cellCode;
        h = 31 * h + (radioType != null ? radioType.hashCode() : 0);
        return 31 * h + (networkType != null ? networkType.hashCode() : 0);
    }
}
