/*
 * A network record whose time, name and label are fixed at construction. It also carries a mutable
 * tag that defaults to empty and an optional Wi-Fi configuration.
 */
package app.wifi;

import android.net.wifi.WifiConfiguration;

public class NetworkEntry {
    public final long timeMillis;
    public final String name;
    public final String label;
    public String tag = "";
    public WifiConfiguration wifiConfig = null;

    public NetworkEntry(final long timeMillis, final String name, final String label) {
        this.timeMillis = timeMillis;
        this.name = name;
        this.label = label;
    }
}
