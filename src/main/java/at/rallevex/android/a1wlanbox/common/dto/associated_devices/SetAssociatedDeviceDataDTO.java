/*
 * Request body that groups two WiFi settings objects in one map under the keys "default" and
 * "guest". The constructor fills both keys, and Jackson skips unknown properties when reading.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

import at.rallevex.android.a1wlanbox.common.dto.SetWifiDataDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SetAssociatedDeviceDataDTO {
    public Map<String, SetWifiDataDTO> wifi = new HashMap<>();

    /**
     * Both keys are put even when an argument is null, because HashMap accepts null values.
     * setWifi replaces the whole map afterwards.
     */
    public SetAssociatedDeviceDataDTO(SetWifiDataDTO defaultWifi, SetWifiDataDTO guestWifi) {
        wifi.put("default", defaultWifi);
        wifi.put("guest", guestWifi);
    }

    public Map<String, SetWifiDataDTO> getWifi() { return wifi; }
    public void setWifi(Map<String, SetWifiDataDTO> wifi) { this.wifi = wifi; }
}
