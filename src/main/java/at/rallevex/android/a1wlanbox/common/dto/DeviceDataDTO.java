/*
 * Holds a device's configuration payload, wrapped in JSON as "device_data": Wi-Fi entries keyed by
 * string and an optional WAN connection setting.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.HashMap;
import java.util.Map;

@JsonTypeName(value = "device_data")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceDataDTO
{
	/**
	 * Starts as an empty HashMap, so getWifis returns a map rather than null unless setWifis or
	 * the JSON sets it to null.
	 */
	public Map<String, WifiDataDTO> wifis = new HashMap<>();
	/**
	 * Reuses SetWanConnectionDTO, the same type that SetDeviceDataDTO carries.
	 */
	public SetWanConnectionDTO wanConnection;

	public SetWanConnectionDTO getWanConnection() {
		return wanConnection;
	}

	public Map<String, WifiDataDTO> getWifis()
	{
		return wifis;
	}

	public void setWanConnection(SetWanConnectionDTO wanConnection) {
		this.wanConnection = wanConnection;
	}

	public void setWifis(Map<String, WifiDataDTO> wifis)
	{
		this.wifis = wifis;
	}

	@Override
	public String toString()
	{
		return "DeviceDataDTO{" +
				"wifis=" + wifis +
				", wanConnection=" + wanConnection +
				'}';
	}
}
