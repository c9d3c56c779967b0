/*
 * The write-side counterpart of DeviceDataDTO under the same "device_data" wrapper name, carrying
 * SetWifiDataDTO entries keyed by string plus an optional WAN connection.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Map;

@JsonTypeName(value = "device_data")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetDeviceDataDTO
{
	/**
	 * Unlike in DeviceDataDTO, this map has no default, so getWifis returns null until setWifis is
	 * called.
	 */
	public Map<String, SetWifiDataDTO> wifis;
	public SetWanConnectionDTO wanConnection;

	public SetWanConnectionDTO getWanConnection() {
		return wanConnection;
	}

	public Map<String, SetWifiDataDTO> getWifis()
	{
		return wifis;
	}

	public void setWanConnection(SetWanConnectionDTO wanConnection) {
		this.wanConnection = wanConnection;
	}

	public void setWifis(Map<String, SetWifiDataDTO> wifis)
	{
		this.wifis = wifis;
	}
}
