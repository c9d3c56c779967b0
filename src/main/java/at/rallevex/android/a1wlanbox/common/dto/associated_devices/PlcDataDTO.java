/*
 * PLC section of an associated device, with the same SSID, BSSID, security mode and WifiDTO fields
 * as MeshDataDTO but no guest block and no toString. Unknown keys are skipped, and a missing wifi
 * key leaves wifi null, so callers must check it before calling getRadio.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import at.rallevex.android.a1wlanbox.common.dto.WifiDTO;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlcDataDTO {
    public WifiSecurityMode securityMode;
    public String ssid, bssid;
    public WifiDTO wifi;

    public String getBssid() {
        return bssid;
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

    public void setSecurityMode(WifiSecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setWifi(WifiDTO wifi) {
        this.wifi = wifi;
    }

}
