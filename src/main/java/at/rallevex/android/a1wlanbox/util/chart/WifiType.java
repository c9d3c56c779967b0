package at.rallevex.android.a1wlanbox.util.chart;

/**
 * Classifies a wifi network as connected, known or unknown.
 */
public enum WifiType {
    /**
     * Indicates that this is the wifi you are connected to.
     */
    CONNECTED,

    /**
     * The type is known, but it is not the wifi you are connected to.
     */
    KNOWN,

    /**
     * Indicates that the type of the network is (yet) unknown.
     */
    UNKNOWN
}
