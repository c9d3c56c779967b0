package app.taltenex.model;

/**
 * Helper class that holds information about the current cell of the device and some network
 * related information that can be needed for the speedtest.
 */
public class CellInfo2 {

    /**
     * Cell IDs.
     */
    public String cid;

    /**
     * Location Area Code.
     */
    public String lac;

    /**
     * Mobile Country Code.
     */
    public String mcc;

    /**
     * Mobile Network Code.
     */
    public String mnc;

    /**
     * Signal strength of the current connection. Integer.MIN_VALUE if not available.
     */
    public int signalStrength = Integer.MIN_VALUE;

    /**
     * Radio Access Technology that is used for connection.
     */
    public String rat;

    /**
     * Indicates whether wifi is enabled or not.
     */
    public boolean wifiEnabled;

    /**
     * Null string fields print as N/A. A signal of Integer.MIN_VALUE means unknown and also prints
     * N/A. Example: wifi false, cid "12", signal -85 gives lines "wifi: false", "CID: 12", …,
     * "Signal strength [dBm]: -85".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("wifi: ").append(wifiEnabled).append("\n");
        builder.append("CID: ").append(cid == null ? "N/A" : cid).append("\n");
        builder.append("LAC: ").append(lac == null ? "N/A" : lac).append("\n");
        builder.append("MCC: ").append(mcc == null ? "N/A" : mcc).append("\n");
        builder.append("MNC: ").append(mnc == null ? "N/A" : mnc).append("\n");
        builder.append("RAT: ").append(rat == null ? "N/A" : rat).append("\n");
        builder.append("Signal strength [dBm]: ");
        if (signalStrength > Integer.MIN_VALUE) {
            builder.append(signalStrength);
        } else {
            builder.append("N/A");
        }
        return builder.toString();
    }
}
