/*
 * One main-device entry of the configuration, read by Jackson with unknown properties ignored.
 * Besides the texts and image it shares with associated devices, it carries an access type, a
 * minimum software version, a software update path and a same-SSID flag.
 * ConfigWrapper.getDeviceConfigByType selects an entry by testing a device type against deviceType
 * as a regular expression and taking the first match.
 */
package at.rallevex.android.a1wlanbox.common.dto.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceConfigDTO {
    public String accessType;
    /**
     * This is a regular expression that must match the whole device type, as in
     * ConfigWrapper.getDeviceConfigByType.
     */
    public String deviceType;
    public String deviceImageFilename;
    public String displayName;
    public String friendlyName;
    /**
     * Kept as raw text. No version comparison happens in this class.
     */
    public String minSoftwareVersion;
    /**
     * A path string returned as is. Nothing here joins it to a host.
     */
    public String softwareUpdateUrlPath;
    /**
     * Both flags are primitives, so they read as false when the JSON omits them.
     */
    public boolean sameSsidSupported;
    public boolean supported;
    /**
     * Repeated feature names collapse into one when Jackson reads them into a Set.
     */
    public Set<String> features;
    /**
     * Holds WifiConfigDTO limits keyed by WiFi name. It is null when the JSON has no wifis field.
     */
    public Map<String, WifiConfigDTO> wifis;


    public String getAccessType() {
        return accessType;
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

    public String getMinSoftwareVersion() {
        return minSoftwareVersion;
    }

    public String getSoftwareUpdateUrlPath() { return softwareUpdateUrlPath; }
    public boolean isSameSsidSupported() {
        return sameSsidSupported;
    }

    public boolean isSupported() {
        return supported;
    }

    public Set<String> getFeatures() {
        return features;
    }

    public Map<String, WifiConfigDTO> getWifis() {
        return wifis;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceImageFilename(String deviceImageFilename) { this.deviceImageFilename = deviceImageFilename; }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }

    public void setMinSoftwareVersion(String minSoftwareVersion) {
        this.minSoftwareVersion = minSoftwareVersion;
    }

    public void setSoftwareUpdateUrlPath(String softwareUpdateUrlPath) { this.softwareUpdateUrlPath = softwareUpdateUrlPath; }

    public void setSameSsidSupported(boolean sameSsidSupported) {
        this.sameSsidSupported = sameSsidSupported;
    }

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
