package app.speedtest.support;

/**
 * The network a speed test stage ran on: Wi-Fi (with SSID when collected) or mobile (with the
 * network type and operator name).
 */
public class NetworkSnapshot {
    /** 1 on Wi-Fi, 0 on mobile. */
    public int onWifi;
    /** SSID on Wi-Fi, operator name on mobile. */
    public String name = "";
    /** Network type code on mobile, 0 on Wi-Fi. */
    public int networkType;

    /** Form used in the result: onWifi#name#networkType. */
    @Override
    public String toString() {
        return onWifi + "#" + (name != null ? name.replace("#", "") : "") + "#" + networkType;
    }
}
