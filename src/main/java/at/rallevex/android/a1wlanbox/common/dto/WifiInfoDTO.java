/*
 * Plain holder for one WiFi connection reading: SSID, BSSID, rssi, frequency, channel and
 * bandwidth. Every number is a primitive int, so an unset value reads as 0 rather than null. The
 * class has no Jackson annotations and no logic.
 */
package at.rallevex.android.a1wlanbox.common.dto;

public class WifiInfoDTO {
    public String ssid;
    public String bssid;
    public int rssi;
    public int frequency;
    public int channel;
    public int bandwidth;

    public int getBandwidth() {
        return bandwidth;
    }

    public String getBssid() {
        return bssid;
    }

    public int getChannel() {
        return channel;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

}
