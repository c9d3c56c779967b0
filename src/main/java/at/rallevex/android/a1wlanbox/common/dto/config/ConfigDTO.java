/*
 * Root of the downloaded configuration, read by Jackson with unknown properties ignored. It holds
 * the list of main devices, the list of associated devices and the app-wide settings, and
 * ConfigWrapper walks the two lists to find an entry by device type.
 */
package at.rallevex.android.a1wlanbox.common.dto.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigDTO {
    public List<DeviceConfigDTO> devices;

    /**
     * Can be null when the JSON omits it. ConfigWrapper.getAssociatedDevice then returns null.
     */
    public List<AssociatedDeviceConfigDTO> associatedDevices;

    public SettingsDTO settings;

    public List<AssociatedDeviceConfigDTO> getAssociatedDevices() {
        return associatedDevices;
    }

    public List<DeviceConfigDTO> getDevices() {
        return devices;
    }

    public SettingsDTO getSettings() { return settings; }

    public void setAssociatedDevices(List<AssociatedDeviceConfigDTO> associatedDevices) {
        this.associatedDevices = associatedDevices;
    }

    public void setDevices(List<DeviceConfigDTO> devices) {
        this.devices = devices;
    }

    public void setSettings(SettingsDTO settings) { this.settings = settings; }
}
