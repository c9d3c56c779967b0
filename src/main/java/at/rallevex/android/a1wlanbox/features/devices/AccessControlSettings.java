package at.rallevex.android.a1wlanbox.features.devices;

/**
 * Guid of the device whose access-control profiles the devices screen requests from the backend:
 * the selected device, set with the selection.
 */
public final class AccessControlSettings {
	public static int profileId;

	private AccessControlSettings() {
	}
}
