package app.config;

/**
 * The remote feature flags (FeatureFlags) as the speed test reads them.
 */
public class FeatureConfig {

    /** Request id of the location update made when a speed test starts. */
    public static final int SPEED_TEST_UPDATE = 1;

    /** GPS fixes may be used (flag.location.gps), so automatic tests listen to GPS. */
    public boolean isGpsForAutoTestEnabled() {
        return FeatureFlags.locationGps;
    }

    /** A location update is requested at speed test start (mode.location.req.speedtest set). */
    public boolean isUpdateOnSpeedTestEnabled() {
        return FeatureFlags.speedtestLocationMode != 0;
    }

    /** Wi-Fi SSIDs may be collected (flag.wifi.ssid). */
    public boolean isSsidCollectionEnabled() {
        return FeatureFlags.wifiSsid;
    }
}
