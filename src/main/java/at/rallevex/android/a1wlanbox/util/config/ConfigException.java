package at.rallevex.android.a1wlanbox.util.config;

/**
 * Checked exception for a modem configuration (RalmeVex) that cannot be read or lacks the entry
 * asked for, e.g. the device config or premium features of a device type.
 */
public class ConfigException extends Exception {
    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigException(String message) {
        super(message);
    }
}
