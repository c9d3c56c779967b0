package at.rallevex.android.a1wlanbox.common.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Definiert diverse Verschlüsselungen für WiFi, die von der
 * HiLink-API definiert werden
 */
@SuppressWarnings("unused")
public enum WifiSecurityLevel {
    WPA2("WPA2-PSK", "AES"),
    WPA_WPA2("WPA/WPA2-PSK", "MIX"),
    WPA("WPA-PSK", "TKIP"),
    OTHER("OTHER", "WEP"),
    NONE("NONE", "NONE");

    public static final Map<String, WifiSecurityLevel> lookup = new HashMap<>();

    public String value;
    public String hiLinkEncryptionMode;

    static {
        // The map is keyed by value only, so fromValue("WPA2-PSK") finds WPA2 but fromValue("AES")
        // returns null.
        for (WifiSecurityLevel s : EnumSet.allOf(WifiSecurityLevel.class))
            lookup.put(s.getValue(), s);
    }

    WifiSecurityLevel(String value, String hiLinkEncryptionMode) {
        this.value = value;
        this.hiLinkEncryptionMode = hiLinkEncryptionMode;
    }

    public static WifiSecurityLevel fromValue(String value) {
        // A value that is not listed returns null; hiLinkEncryptionMode strings are not looked up
        // here.
        return lookup.get(value);
    }

    /**
     * Gibt den Modus der HiLink-Api zurück
     *
     * @return String
     */
    public String getHiLinkEncryptionMode() {
        return this.hiLinkEncryptionMode;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * The beacon's security mode of this level: the value is the beacon type. NONE has no beacon
     * type of its own and gives WifiSecurityMode.NONE.
     */
    public WifiSecurityMode toSecurityMode() {
        WifiSecurityMode mode = WifiSecurityMode.fromBeaconType(this.value);
        return mode != null ? mode : WifiSecurityMode.NONE;
    }
}
