/*
 * Collects the Wi-Fi changes a user asked for and tracks which of them have been applied. The
 * requested fields are grouped in two ways. A basic group (channel or 2.4 GHz SSID) and a security
 * group (password or security level) drive changeBasicSettings, changeSecuritySettings and
 * pendingSteps. The multi variants group the SSIDs, password and level together and treat the
 * channel on its own. Callers set the done flags after a step succeeds, so that step stops being
 * reported.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import android.text.TextUtils;

import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityLevel;

import app.device.response.ErrorResponse;

/**
 * Data object needed for changing WIFI settings
 */
public class ChangeWifiSettingsData
{
	public String ssid24GHz;
	public String ssid5GHz;
	public String password;
	public String channel;
	/**
	 * Stored as the enum's string value: setWifiSecurityLevel writes "" for null, and
	 * getWifiSecurityLevel converts back through WifiSecurityLevel.fromValue.
	 */
	public String wifiSecurityLevel;
	public ErrorResponse hiLinkError;

	public boolean changeBasicSettingsDone = false;
	public boolean changeSecuritySettingsDone = false;


	public boolean changeBasicSettings()
	{
		// True while the basic group has something to change and its done flag is still false.
		return mustChangeBasicSettings() && !changeBasicSettingsDone;
	}

	public boolean changeSecuritySettings()
	{
		return mustChangeSecuritySettings() && !changeSecuritySettingsDone;
	}

	public String getChannel()
	{
		return channel;
	}

	public ErrorResponse getHiLinkError() {
		return hiLinkError;
	}

	public String getPassword()
	{
		return password;
	}

	public String getSsid24GHz()
	{
		return ssid24GHz;
	}

	public String getSsid5GHz()
	{
		return ssid5GHz;
	}

	public WifiSecurityLevel getWifiSecurityLevel()
	{
		return WifiSecurityLevel.fromValue(wifiSecurityLevel);
	}

	public boolean isChangeBasicSettingsDone()
	{
		return changeBasicSettingsDone;
	}

	public boolean isChangeSecuritySettingsDone()
	{
		return changeSecuritySettingsDone;
	}

	private boolean mustChangeBasicSettings()
	{
		// TextUtils.isEmpty treats null and "" alike, so either one counts as no change; ssid5GHz
		// plays no part in this check.
		return !TextUtils.isEmpty(channel) || !TextUtils.isEmpty(ssid24GHz);
	}

	public boolean mustChangeMultiBasicSettings()
	{
		return !TextUtils.isEmpty(ssid24GHz) || !TextUtils.isEmpty(ssid5GHz) || !TextUtils.isEmpty(password) || WifiSecurityLevel.fromValue(wifiSecurityLevel) != null;
	}

	public boolean mustChangeMultiSecuritySettings()
	{
		return !TextUtils.isEmpty(channel);
	}

	private boolean mustChangeSecuritySettings()
	{
		return !TextUtils.isEmpty(password) || WifiSecurityLevel.fromValue(wifiSecurityLevel) != null;
	}

	/**
	 * Counts the outstanding groups, from 0 to 2. With channel "6", a password set and nothing
	 * done, it returns 2; after setChangeBasicSettingsDone(true) it returns 1.
	 */
	public int pendingSteps()
	{
		int steps = 0;
		if (mustChangeBasicSettings() && !changeBasicSettingsDone)
		{
			steps++;
		}
		if (mustChangeSecuritySettings() && !changeSecuritySettingsDone)
		{
			steps++;
		}
		return steps;
	}

	public void setChangeBasicSettingsDone(boolean changeBasicSettingsDone)
	{
		this.changeBasicSettingsDone = changeBasicSettingsDone;
	}

	public void setChangeSecuritySettingsDone(boolean changeSecuritySettingsDone)
	{
		this.changeSecuritySettingsDone = changeSecuritySettingsDone;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public void setHiLinkError(ErrorResponse hiLinkError) {
		this.hiLinkError = hiLinkError;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setSsid24GHz(String ssid)
	{
		this.ssid24GHz = ssid;
	}

	public void setSsid5GHz(String ssid)
	{
		this.ssid5GHz = ssid;
	}

	public void setWifiSecurityLevel(WifiSecurityLevel securityLevel)
	{
		wifiSecurityLevel = securityLevel != null ? securityLevel.getValue() : "";
	}
}
