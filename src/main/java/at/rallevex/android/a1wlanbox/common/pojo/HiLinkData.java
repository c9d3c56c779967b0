package at.rallevex.android.a1wlanbox.common.pojo;

/**
 * Mutable holder for HiLink values. Every field is public, so the setters are optional. Unset
 * strings stay null and wifiFrequency stays 0.
 */
public class HiLinkData {
    public String deviceName;
    public String softwareVersion;
    public String hardwareVersion;
    public String imsi;
    /**
     * Kept as an int, unlike channel, which is stored as a string.
     */
    public int wifiFrequency;
    public String ipAddress;
    public String connectionStatus;
    /**
     * One SSID per band; each is set on its own, so one may be null while the other is set.
     */
    public String ssid24GHz;
    public String ssid5GHz;
    public String channel;
    public String authMode;
    /**
     * Both keys are held as plain strings; neither setter checks which one fits authMode.
     */
    public String wifiWpaPsk;
    public String wifiWepKey;

    /**
     * Method to return Wireless encrypation configuration
     *
     * @return Wireless encrypation configuration
     */
    public String getAuthMode() {
        return authMode;
    }

    /**
     * Returns current wifi channel
     *
     * @return wifi channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Current connection status
     *
     * @return Aktueller Verbindungsstatus
     */
    public String getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * Produktnamen
     *
     * @return Geräte Produktnamen
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Hardware Version des Geräts
     *
     * @return Hardware Version des Geräts
     */
    public String getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * IMSI des Geräts
     *
     * @return IMSI des Geräts
     */
    public String getImsi() {
        return imsi;
    }

    /**
     * IP-Adresse
     *
     * @return IP-Adresse
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Aktuelle Firmware Version auf dem Gerät
     *
     * @return Aktuelle Firmware Version auf dem Gerät
     */
    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * Wireless Network Name ( 2.4GHz)
     *
     * @return Wireless Network Name ( 2.4GHz)
     */
    public String getSsid24GHz() {
        return ssid24GHz;
    }

    /**
     * Wireless Network Name ( 5GHz)
     *
     * @return Wireless Network Name ( 5GHz)
     */
    public String getSsid5GHz() {
        return ssid5GHz;
    }

    /**
     * Ausgestrahlte Frequenz
     *
     * @return Ausgestrahlte Frequenz
     */
    public int getWifiFrequency() {
        return wifiFrequency;
    }

    /**
     * WEP WLAN Password
     *
     * @return WEP WLAN Password
     */
    public String getWifiWepKey() {
        return wifiWepKey;
    }

    /**
     * Returns wireless shared key (password)
     *
     * @return Return wireless shared key (password)
     */
    public String getWifiWpaPsk() {
        return wifiWpaPsk;
    }

    /**
     * Setters store values as given, without checks.
     */
    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setSsid24GHz(String ssid24) {
        this.ssid24GHz = ssid24;
    }

    public void setSsid5GHz(String ssid5GHz) {
        this.ssid5GHz = ssid5GHz;
    }

    public void setWifiFrequency(int wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    public void setWifiWepKey(String wifiWepKey) {
        this.wifiWepKey = wifiWepKey;
    }

    public void setWifiWpaPsk(String wifiWpaPsk) {
        this.wifiWpaPsk = wifiWpaPsk;
    }

}
