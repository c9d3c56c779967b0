/*
 * Jackson bean that pairs one AccessPoint with a list of RadiosDTO entries. Unknown properties are
 * ignored on read.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SetWifiDataDTO {
    public AccessPoint accessPoint;
    /**
     * Starts null. The setter keeps the caller's list by reference rather than copying it.
     */
    public List<RadiosDTO> radios;

    public AccessPoint getAccessPoint() {
        return accessPoint;
    }

    public List<RadiosDTO> getRadios() {
        return radios;
    }

    public void setAccessPoint(AccessPoint accessPoint) {
        this.accessPoint = accessPoint;
    }

    public void setRadios(List<RadiosDTO> radios) {
        this.radios = radios;
    }
}
