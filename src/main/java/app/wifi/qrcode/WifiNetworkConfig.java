/*
 * Holds the network name, password, security mode and hidden flag for a Wi-Fi network; the
 * three-argument constructor leaves hidden false.
 */
package app.wifi.qrcode;

import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;

public class WifiNetworkConfig {
    public String ssid;
    public String password;
    public WifiSecurityMode securityMode;
    public boolean hidden;

    public WifiNetworkConfig() {
    }

    public WifiNetworkConfig(String ssid, String password, WifiSecurityMode securityMode) {
        this.ssid = ssid;
        this.password = password;
        this.securityMode = securityMode;
    }
}
