/*
 * Carries a brightness value for one access point, picked by index. The two-argument constructor
 * fills it, and the getters expose it to Jackson.
 */
package at.rallevex.android.a1wlanbox.common.dto.associated_devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SetMeshLedBrightnessDTO {

    public int accessPointIndex;
    /**
     * Kept as a plain String and passed through as given, with no check against a set of allowed
     * values.
     */
    public String ledBrightness;

    /**
     * Only this constructor is declared, so the class has no no-argument constructor.
     */
    public SetMeshLedBrightnessDTO(int accessPointIndex, String ledBrightness) {
        this.accessPointIndex = accessPointIndex;
        this.ledBrightness = ledBrightness;
    }

    public int getAccessPointIndex() { return accessPointIndex; }
    public String getLedBrightness() { return ledBrightness; }

    public void setAccessPointIndex(int accessPointIndex) { this.accessPointIndex = accessPointIndex; }
    public void setLedBrightness(String ledBrightness) { this.ledBrightness = ledBrightness; }
}
