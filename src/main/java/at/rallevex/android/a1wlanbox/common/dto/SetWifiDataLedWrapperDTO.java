/*
 * Outer layer of the LED request: places a SetWifiDataLedDTO under the key wifi, and like that
 * class it can only be created through its constructor.
 */
package at.rallevex.android.a1wlanbox.common.dto;

public class SetWifiDataLedWrapperDTO {

    public SetWifiDataLedDTO wifi;

    public SetWifiDataLedWrapperDTO(SetWifiDataLedDTO wifi) {
        this.wifi = wifi;
    }

    public SetWifiDataLedDTO getWifi() {
        return wifi;
    }

    public void setWifi(SetWifiDataLedDTO wifi) {
        this.wifi = wifi;
    }
}
