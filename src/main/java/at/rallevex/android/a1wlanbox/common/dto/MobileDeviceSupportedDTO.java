/*
 * Wraps a single flag read from JSON and skips unknown properties; the flag stays false when the
 * JSON omits it.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileDeviceSupportedDTO
{
	public boolean mobileDeviceSupported;

	public boolean isMobileDeviceSupported()
	{
		return mobileDeviceSupported;
	}

	public void setMobileDeviceSupported(boolean mobileDeviceSupported)
	{
		this.mobileDeviceSupported = mobileDeviceSupported;
	}
}
