/*
 * Bundles the input for working out the best Wi-Fi channel: the connected Wi-Fi, the other Wi-Fi
 * networks grouped by frequency band, the device description as an OldDeviceDTO, and three option
 * flags. Every field is set through plain setters, and the class has no JSON annotations.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import at.rallevex.android.a1wlanbox.common.FrequencyBand;

import java.util.List;
import java.util.Map;

/**
 * DTO for calculation of the best channel
 */
public class OptimalChannelDTO
{
	public WifiInfoDTO connectedWifi;
	/**
	 * Null until setOtherWifi is called; each band maps to its own list of WifiInfoDTO entries.
	 */
	public Map<FrequencyBand, List<WifiInfoDTO>> otherWifi;
	public OldDeviceDTO deviceData;
	/**
	 * The three flags are primitives and read false unless set.
	 */
	public boolean preferDefinedChannels;
	public boolean excludeChannels;
	public boolean storePermissions;

	public WifiInfoDTO getConnectedWifi() {
		return connectedWifi;
	}

	public OldDeviceDTO getDeviceData() {
		return deviceData;
	}

	public Map<FrequencyBand, List<WifiInfoDTO>> getOtherWifi() {
		return otherWifi;
	}

	public boolean isExcludeChannels() {
		return excludeChannels;
	}

	public boolean isPreferDefinedChannels() {
		return preferDefinedChannels;
	}

	public boolean isStorePermissions() {
		return storePermissions;
	}

	public void setConnectedWifi(WifiInfoDTO connectedWifi) {
		this.connectedWifi = connectedWifi;
	}

	public void setDeviceData(OldDeviceDTO deviceData) {
		this.deviceData = deviceData;
	}

	public void setExcludeChannels(boolean excludeChannels) {
		this.excludeChannels = excludeChannels;
	}

	public void setOtherWifi(Map<FrequencyBand, List<WifiInfoDTO>> wifis) {
		this.otherWifi = wifis;
	}

	public void setPreferDefinedChannels(boolean preferDefinedChannels) {
		this.preferDefinedChannels = preferDefinedChannels;
	}

	public void setStorePermissions(boolean storePermissions) {
		this.storePermissions = storePermissions;
	}
}
