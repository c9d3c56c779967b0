/*
 * Mesh section of an associated device: SSID, BSSID and security mode, the radios and access
 * points in a WifiDTO, and guest network settings. The guest block reuses the write-side
 * SetWifiDataDTO, so its security value is a WifiSecurityLevel while securityMode here is a
 * WifiSecurityMode.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import at.rallevex.android.a1wlanbox.common.dto.SetWifiDataDTO;
import at.rallevex.android.a1wlanbox.common.dto.WifiDTO;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeshDataDTO {
    public WifiSecurityMode securityMode;
    public String ssid, bssid;
    public WifiDTO wifi;
    public SetWifiDataDTO guest;

    public String getBssid() {
        return bssid;
    }

    public SetWifiDataDTO getGuest() {
        return guest;
    }

    public WifiSecurityMode getSecurityMode() {
        return securityMode;
    }

    public String getSsid() {
        return ssid;
    }

    public WifiDTO getWifi() {
        return wifi;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setGuest(SetWifiDataDTO guest) {
        this.guest = guest;
    }

    public void setSecurityMode(WifiSecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setWifi(WifiDTO wifi) {
        this.wifi = wifi;
    }

    /**
     * bssid is not printed. wifi prints its own fields, but SetWifiDataDTO has no toString, so
     * guest shows as class-and-hash or null.
     */
    @Override
    public String toString() {
        return "MeshDataDTO{" +
                "securityMode=" + securityMode +
                ", ssid='" + ssid + '\'' +
                ", wifi=" + wifi +
                ", guest=" + guest +
                '}';
    }
}
