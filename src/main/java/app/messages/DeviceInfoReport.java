package app.messages;

import android.net.NetworkInfo;

/**
 * Report snippets describing the device's network.
 */
public final class DeviceInfoReport {

    private DeviceInfoReport() {
    }

    /**
     * "type|subtype|state|roaming|extra" of the network, e.g. "0|13|CONNECTED|0|internet";
     * "-1|-1|UNKNOWN|0|" for null.
     */
    public static StringBuilder buildNetworkInfo(NetworkInfo info) {
        StringBuilder sb = new StringBuilder();
        if (info == null) {
            return sb.append("-1|-1|UNKNOWN|0|");
        }
        sb.append(info.getType()).append("|");
        sb.append(info.getSubtype()).append("|");
        sb.append(info.getState() != null ? info.getState().name() : "UNKNOWN").append("|");
        sb.append(info.isRoaming() ? 1 : 0).append("|");
        sb.append(info.getExtraInfo() != null ? info.getExtraInfo() : "");
        return sb;
    }

    /**
     * Keeps only the network part (MCC+MNC, the first five digits) of a subscriber id; the rest
     * identifies the person and is dropped. Null or shorter ids are returned as they are ("" for
     * null).
     */
    public static StringBuilder trimSubscriberId(String subscriberId) {
        StringBuilder sb = new StringBuilder();
        if (subscriberId == null) {
            return sb;
        }
        return sb.append(subscriberId.length() > 5 ? subscriberId.substring(0, 5) : subscriberId);
    }
}
