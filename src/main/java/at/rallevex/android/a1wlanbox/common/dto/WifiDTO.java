/*
 * Wireless state of one device: a list of per-band radios and a list of access points, with
 * getRadio looking a radio up by its band. Unknown keys are skipped on reading.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AccessPoint;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.RadiosDTO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WifiDTO {
    public List<RadiosDTO> radios;
    public ArrayList<AccessPoint> accessPoints;


    public ArrayList<AccessPoint> getAccessPoints() {
        return accessPoints;
    }

    /**
     * A linear scan returns the first radio whose band string equals the argument exactly, case
     * included, or null when none matches. Both radios and each radio's band must be non-null, or
     * the scan throws NullPointerException. For example, with bands A and B, getRadio("B") returns
     * the second entry and getRadio("b") returns null.
     */
    public RadiosDTO getRadio(String operatingFrequencyBand) {
        for(RadiosDTO radio: radios) {
            if(radio.getOperatingFrequencyBand().equals(operatingFrequencyBand)) {
                return radio;
            }
        }
        return null;
    }

    public List<RadiosDTO> getRadios() {
        return radios;
    }

    public void setAccessPoints(ArrayList<AccessPoint> accessPoints) {
        this.accessPoints = accessPoints;
    }

    public void setRadios(List<RadiosDTO> radios) {
        this.radios = radios;
    }

    @Override
    public String toString() {
        return "WifiDTO{" +
                "radios=" + radios +
                ", accessPoints=" + accessPoints +
                '}';
    }
}
