/*
 * Pairs a configuration with a checksum and looks up device entries by type. Each lookup walks a
 * list in ConfigDTO and tests the given type against each entry's deviceType pattern with
 * String.matches. config must be set before either lookup, because both read it directly.
 */
package at.rallevex.android.a1wlanbox.common.dto.config;

import java.util.List;

public class ConfigWrapper {

    public String checksum;
    public ConfigDTO config;

    // Device types in the config are regular expressions matched against the given type
    public AssociatedDeviceConfigDTO getAssociatedDevice(String deviceType) {
        List<AssociatedDeviceConfigDTO> associatedDevices = config.getAssociatedDevices();

        if (associatedDevices != null) {
            for (AssociatedDeviceConfigDTO device : associatedDevices) {
                // String.matches needs the whole type to fit the pattern. The first match in list
                // order wins, so a broad pattern placed earlier shadows any later, narrower one.
                if (deviceType.matches(device.getDeviceType())) {
                    return device;
                }
            }
        }

        // Returned when the list is absent or no pattern matches.
        return null;
    }

    public String getChecksum() {
        return checksum;
    }

    public ConfigDTO getConfig() {
        return config;
    }

    public DeviceConfigDTO getDeviceConfigByType(String deviceType) {
        // A null type skips the search and yields null.
        if (deviceType != null) {
            List<DeviceConfigDTO> deviceConfigs = config.getDevices();
            for (DeviceConfigDTO deviceConfig : deviceConfigs) {
                // Uses the same whole-string regex match and first-wins order as
                // getAssociatedDevice.
                if (deviceType.matches(deviceConfig.getDeviceType())) {
                    return deviceConfig;
                }
            }
        }

        return null;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setConfig(ConfigDTO config) {
        this.config = config;
    }
}
