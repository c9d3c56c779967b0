package sdk.core.radio;

import com.tm.access.radio.NetworkClass;

/**
 * One radio access technology with its generation class: built by
 * com.tm.radio.RadioAccessMapper and by NetworkUtils.getCellularNetworkType().
 */
public class CellGeneration {

    /** Generation class (2G ... 5G). */
    public final NetworkClass type;
    /** Network type code (TelephonyManager.NETWORK_TYPE_* or RadioAccess code). */
    public final int radioAccess;
    /** Short name, e.g. "LTE". */
    public final String name;
    /** Nominal peak downlink rate of the technology in kbit/s. */
    public final int dataRate;
    /** Long name of the technology. */
    public final String description;

    /** Same as radioAccess. */
    public final int code;
    /** Same as type. */
    public final NetworkClass cellClass;
    /** Same as name; reported as the result's RAT. */
    public final String label;

    public CellGeneration(NetworkClass type, int radioAccess, String name, int dataRate, String description) {
        this.type = type;
        this.radioAccess = radioAccess;
        this.name = name;
        this.dataRate = dataRate;
        this.description = description;
        this.code = radioAccess;
        this.cellClass = type;
        this.label = name;
    }

    @Override
    public String toString() {
        return name + " (" + description + ")";
    }
}
