/*
 * Holds one SetMeshLedBrightnessDTO under the key accessPoint, and SetWifiDataLedWrapperDTO nests
 * it under wifi, giving {"wifi":{"accessPoint":{...}}}. It has no no-arg constructor, so it is
 * built in code and written out, not read from JSON.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import at.rallevex.android.a1wlanbox.common.dto.associated_devices.SetMeshLedBrightnessDTO;

public class SetWifiDataLedDTO {

    public SetMeshLedBrightnessDTO accessPoint;

    public SetWifiDataLedDTO(SetMeshLedBrightnessDTO accessPoint) {
        this.accessPoint = accessPoint;
    }

    public SetMeshLedBrightnessDTO getAccessPoint() {
        return accessPoint;
    }

    public void setAccessPoint(SetMeshLedBrightnessDTO accessPoint) {
        this.accessPoint = accessPoint;
    }
}
