package at.rallevex.android.a1wlanbox.features.devices;

/**
 * Profile number the access control screens request from the backend. Profiles are numbered from
 * 1, so the first profile is used.
 */
public final class AccessControlSettings {
	public static int profileId = 1;

	private AccessControlSettings() {
	}
}
