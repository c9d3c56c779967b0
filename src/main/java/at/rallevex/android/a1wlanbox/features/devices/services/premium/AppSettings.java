package at.rallevex.android.a1wlanbox.features.devices.services.premium;

/**
 * Settings of the premium feature login.
 */
public final class AppSettings {
    /**
     * Name under which the box login is kept in the credential store; its entries are
     * "telbevia_username" and "telbevia_password".
     */
    public static String loginKey = "telbevia";

    private AppSettings() {
    }
}
