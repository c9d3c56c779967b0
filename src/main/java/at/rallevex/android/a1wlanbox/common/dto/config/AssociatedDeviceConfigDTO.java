/*
 * One associated-device entry of the downloaded configuration, read by Jackson with unknown
 * properties ignored. It carries a type pattern, display texts, an image file name, a supported
 * flag, a feature set and per-WiFi limits. ConfigWrapper.getAssociatedDevice tests a device's type
 * against deviceType and returns the first entry that matches.
 */
package at.rallevex.android.a1wlanbox.common.dto.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssociatedDeviceConfigDTO {
    public String deviceCategory;
    /**
     * This is a regular expression, not a literal type. It goes through String.matches, so the
     * pattern must cover the whole type: "AB.*" accepts "AB200", while "AB" alone does not.
     */
    public String deviceType;
    public String deviceImageFilename;
    public String displayName;
    public String friendlyName;
    /**
     * This is a primitive, so it reads as false when the JSON omits it.
     */
    public boolean supported;
    /**
     * When Jackson reads this into a Set, repeated feature names collapse into one.
     */
    public Set<String> features;
    /**
     * Holds WifiConfigDTO limits keyed by WiFi name. It stays null when the JSON omits the field.
     */
    public Map<String, WifiConfigDTO> wifis;

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceImageFilename() {
        return deviceImageFilename;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFriendlyName() { return friendlyName; }

    public boolean isSupported() {
        return supported;
    }

    public Set<String> getFeatures() {
        return features;
    }

    public Map<String, WifiConfigDTO> getWifis() {
        return wifis;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceImageFilename(String deviceImageFilename) {
        this.deviceImageFilename = deviceImageFilename;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public void setFeatures(Set<String> features) {
        this.features = features;
    }

    public void setWifis(Map<String, WifiConfigDTO> wifis) {
        this.wifis = wifis;
    }
}
