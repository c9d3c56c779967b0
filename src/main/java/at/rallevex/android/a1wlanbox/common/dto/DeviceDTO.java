/*
 * Describes a top-level device that Jackson reads from JSON wrapped in an object keyed "device",
 * the same wrapper name OldDeviceDTO uses. It carries the device's identifiers and versions, its
 * DeviceDataDTO (itself wrapped as "device_data") and a list of AssociatedDeviceDTO entries. The
 * getters return the stored objects themselves, so changes made through them alter this instance.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import at.rallevex.android.a1wlanbox.common.pojo.CpeId;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;

@JsonTypeName(value = "device")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceDTO
{
	/**
	 * No field has a default, so each object field stays null and mGuid stays 0 until set.
	 */
	public CpeId mCpeId;
	public int mGuid;
	public String mDeviceType;
	public String mHardwareVersion;
	public String mSoftwareVersion;
	public String mDisplayName;
	public DeviceDataDTO mData;
	public List<AssociatedDeviceDTO> mAssociatedDevices;

	/**
	 * Returns the stored list, which may be null when no associated devices were set.
	 */
	public List<AssociatedDeviceDTO> getAssociatedDevices()
	{
		return mAssociatedDevices;
	}

	/**
	 * Gets the cpe.
	 * @return the cpe.
	 */
	public CpeId getCpeId()
	{
		return mCpeId;
	}

	public DeviceDataDTO getData()
	{
		return mData;
	}

	/**
	 * Gets the type of device.
	 * @return type of device.
	 */
	public String getDeviceType()
	{
		return mDeviceType;
	}

	/**
	 * Gets the display name.
	 * @return the display name.
	 */
	public String getDisplayName()
	{
		return mDisplayName;
	}

	public int getGuid()
	{
		return mGuid;
	}

	/**
	 * Gets the hardware version.
	 * @return the hardware version.
	 */
	public String getHardwareVersion()
	{
		return mHardwareVersion;
	}

	/**
	 * Gets the software version.
	 * @return the software version.
	 */
	public String getSoftwareVersion()
	{
		return mSoftwareVersion;
	}

	public void setAssociatedDevices(List<AssociatedDeviceDTO> mAssociatedDevices)
	{
		this.mAssociatedDevices = mAssociatedDevices;
	}

	public void setCpeId(CpeId mCpeId)
	{
		this.mCpeId = mCpeId;
	}

	public void setData(DeviceDataDTO mData)
	{
		this.mData = mData;
	}

	public void setDeviceType(String mDeviceType)
	{
		this.mDeviceType = mDeviceType;
	}

	public void setDisplayName(String mDisplayName)
	{
		this.mDisplayName = mDisplayName;
	}

	public void setGuid(int mGuid)
	{
		this.mGuid = mGuid;
	}

	public void setHardwareVersion(String mHardwareVersion)
	{
		this.mHardwareVersion = mHardwareVersion;
	}

	public void setSoftwareVersion(String mSoftwareVersion)
	{
		this.mSoftwareVersion = mSoftwareVersion;
	}

	@Override
	public String toString()
	{
		// Prints the nested data and the whole associated-device list through their toString
		// methods, so the output grows with the number of associated devices.
		return "DeviceDTO{" +
				"mCpeId=" + mCpeId +
				", mGuid=" + mGuid +
				", mDeviceType='" + mDeviceType + '\'' +
				", mHardwareVersion='" + mHardwareVersion + '\'' +
				", mSoftwareVersion='" + mSoftwareVersion + '\'' +
				", mDisplayName='" + mDisplayName + '\'' +
				", mData=" + mData +
				", mAssociatedDevices=" + mAssociatedDevices +
				'}';
	}
}
