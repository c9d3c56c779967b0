package at.rallevex.android.a1wlanbox.common.dto;

import at.rallevex.android.a1wlanbox.common.pojo.CpeId;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Shares the "device" type name with DeviceDTO. It has no guid, data or associated devices.
 */
@JsonTypeName(value = "device")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OldDeviceDTO
{
	/**
	 * These fields are capitalised, while DeviceDTO uses m-prefixed fields. Renaming them changes
	 * the property names Jackson derives from the public fields.
	 */
	public CpeId CpeId;
	public String DeviceType;
	public String HardwareVersion;
	public String SoftwareVersion;
	public String DisplayName;

	/**
	 * Gets the cpe.
	 *
	 * @return the cpe.
	 */
	public at.rallevex.android.a1wlanbox.common.pojo.CpeId getCpeId() {
		return CpeId;
	}

	/**
	 * Gets the type of device.
	 *
	 * @return type of device.
	 */
	public String getDeviceType() {
		return DeviceType;
	}

	/**
	 * Gets the display name.
	 *
	 * @return the display name.
	 */
	public String getDisplayName() {
		return DisplayName;
	}

	/**
	 * Gets the hardware version.
	 *
	 * @return the hardware version.
	 */
	public String getHardwareVersion() {
		return HardwareVersion;
	}

	/**
	 * Gets the software version.
	 *
	 * @return the software version.
	 */
	public String getSoftwareVersion() {
		return SoftwareVersion;
	}

	public void setCpeId(at.rallevex.android.a1wlanbox.common.pojo.CpeId cpeId) {
		CpeId = cpeId;
	}

	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public void setHardwareVersion(String hardwareVersion) {
		HardwareVersion = hardwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		SoftwareVersion = softwareVersion;
	}

	@Override
	public String toString() {
		// The output is labelled DeviceDTO with m-prefixed keys, so its log lines read like
		// DeviceDTO's even though the fields differ.
		return "DeviceDTO{" +
				"mCpeId=" + CpeId +
				", mDeviceType='" + DeviceType + '\'' +
				", mHardwareVersion='" + HardwareVersion + '\'' +
				", mSoftwareVersion='" + SoftwareVersion + '\'' +
				", mDisplayName='" + DisplayName + '\'' +
				'}';
	}
}
