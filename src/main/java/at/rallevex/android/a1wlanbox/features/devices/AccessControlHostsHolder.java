package at.rallevex.android.a1wlanbox.features.devices;

import java.util.ArrayList;

import at.rallevex.android.a1wlanbox.common.dto.associated_devices.EverConnectedHostsDTO;

/**
 * Hosts handed to the host selection screen under the bundle key "hosts_data". The list is kept
 * here rather than taken from the backend response.
 */
public final class AccessControlHostsHolder {
	public static ArrayList<EverConnectedHostsDTO> hosts = new ArrayList<>();

	private AccessControlHostsHolder() {
	}
}
