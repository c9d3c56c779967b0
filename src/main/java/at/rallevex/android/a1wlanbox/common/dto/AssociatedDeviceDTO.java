/*
 * Carries one device attached to a parent device: its identifiers, type and category, hardware and
 * software versions, display name and nested device data. It has no type-name wrapper, unlike
 * DeviceDTO, so Jackson reads it as a plain object and skips unknown properties. DeviceDTO keeps a
 * list of these as its associated devices.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import at.rallevex.android.a1wlanbox.common.dto.associated_devices.AssociatedDeviceDataDTO;
import at.rallevex.android.a1wlanbox.common.pojo.CpeId;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssociatedDeviceDTO
{
	/**
	 * A primitive int, so it reads 0 when never set rather than null.
	 */
	public int mGuid;
	public String mDeviceType;
	public String mDeviceCategory;
	public CpeId mCpeId;
	public String mHardwareVersion;
	public String mSoftwareVersion;
	public String mDisplayName;
	/**
	 * The nested payload, null until set.
	 */
	public AssociatedDeviceDataDTO mData;

	public CpeId getCpeId()
	{
		return mCpeId;
	}

	public AssociatedDeviceDataDTO getData()
	{
		return mData;
	}

	public String getDeviceCategory()
	{
		return mDeviceCategory;
	}

	public String getDeviceType()
	{
		return mDeviceType;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public int getGuid()
	{
		return mGuid;
	}

	public String getHardwareVersion()
	{
		return mHardwareVersion;
	}

	public String getSoftwareVersion()
	{
		return mSoftwareVersion;
	}

	public void setCpeId(CpeId mCpeId)
	{
		this.mCpeId = mCpeId;
	}

	public void setData(AssociatedDeviceDataDTO mData)
	{
		this.mData = mData;
	}

	public void setDeviceCategory(String mDeviceCategory)
	{
		this.mDeviceCategory = mDeviceCategory;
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
		// Prints every field, with the nested mCpeId and mData shown through their own toString,
		// or "null" when unset.
		return "AssociatedDeviceDTO{" +
			"mGuid=" + mGuid +
			", mDeviceType='" + mDeviceType + '\'' +
			", mDeviceCategory='" + mDeviceCategory + '\'' +
			", mCpeId=" + mCpeId +
			", mHardwareVersion='" + mHardwareVersion + '\'' +
			", mSoftwareVersion='" + mSoftwareVersion + '\'' +
			", mDisplayName='" + mDisplayName + '\'' +
			", mData=" + mData +
			'}';
	}
}
