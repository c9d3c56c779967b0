/*
 * Jackson bean that wraps a single SetWifiDataDTO under the "wifi" property. Unknown JSON
 * properties are ignored when it is read.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SetAssociatedDeviceWifiData {

    public SetWifiDataDTO wifi;

    public SetWifiDataDTO getWifi() {
        return wifi;
    }

    public void setWifi(SetWifiDataDTO wifi) {
        this.wifi = wifi;
    }

}
