package at.rallevex.android.a1wlanbox.common.pojo;

import at.rallevex.android.a1wlanbox.common.dto.AccessDTO;
import at.rallevex.android.a1wlanbox.common.dto.AssociatedDeviceDTO;
import at.rallevex.android.a1wlanbox.common.dto.DeviceDTO;
import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;

/**
 * Holds the device and two access objects; the guid methods below require mDevice to be set first.
 */
public class ModemData {
    public DeviceDTO mDevice;
    public AccessDTO mAuthAccess;
    public AccessDTO mAccess;

    public AccessDTO getAccess() {
        return mAccess;
    }

    /**
     * Gets the associated device with the given GUID.
     *
     * @param guid GUID des Geräts
     * @return AssociatedDeviceDTO
     */
    public AssociatedDeviceDTO getAssociatedDevice(int guid) {
        // Returns the first entry with a matching guid, or null when none match.
        for (AssociatedDeviceDTO associatedDeviceDTO : mDevice.getAssociatedDevices()) {
            if (associatedDeviceDTO.getGuid() == guid) {
                return associatedDeviceDTO;
            }
        }
        return null;
    }

    /**
     * Gets the data of the associated device with the given GUID
     *
     * @param guid GUID des Geräts
     * @return AssociatedDeviceDataDTO
     */
    public AssociatedDeviceDataDTO getAssociatedDeviceData(int guid) {
        // A null result means either no guid matched or the matching entry's getData() returned
        // null.
        for (AssociatedDeviceDTO associatedDeviceDTO : mDevice.getAssociatedDevices()) {
            if (associatedDeviceDTO.getGuid() == guid) {
                return associatedDeviceDTO.getData();
            }
        }
        return null;
    }

    public AccessDTO getAuthAccess() {
        return mAuthAccess;
    }

    public DeviceDTO getDevice() {
        return mDevice;
    }

    public void setAccess(AccessDTO access) {
        this.mAccess = access;
    }

    /**
     * Sets the data on the associated device with the matching GUID
     *
     * @param associatedDeviceData AssociatedDeviceDataDTO
     */
    public void setAssociatedDeviceData(AssociatedDeviceDataDTO associatedDeviceData) {
        // Only the first matching entry is updated; if nothing matches, the data is dropped
        // without notice.
        for (AssociatedDeviceDTO associatedDeviceDTO : mDevice.getAssociatedDevices()) {
            if (associatedDeviceData.getGuid() == associatedDeviceDTO.getGuid()) {
                associatedDeviceDTO.setData(associatedDeviceData);
                break;
            }
        }
    }

    public void setAuthAccess(AccessDTO authAccess) {
        this.mAuthAccess = authAccess;
    }

    public void setDevice(DeviceDTO device) {
        this.mDevice = device;
    }
}
