/*
 * Links an SSID to a device's category, type and display name, as plain fields with getters and
 * setters and no JSON annotations.
 */
package at.rallevex.android.a1wlanbox.common.dto;

/**
 * DTO for a device type SSID
 */
public class DeviceSsidDTO
{
	public String deviceCategory;
	public String deviceType;
	public String displayName;
	/**
	 * Null until set, like every field here.
	 */
	public String ssid;

	public String getDeviceCategory()
	{
		return deviceCategory;
	}

	public String getDeviceType()
	{
		return deviceType;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getSsid()
	{
		return ssid;
	}

	public void setDeviceCategory(String deviceCategory)
	{
		this.deviceCategory = deviceCategory;
	}

	public void setDeviceType(String deviceType)
	{
		this.deviceType = deviceType;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setSsid(String ssid)
	{
		this.ssid = ssid;
	}
}
