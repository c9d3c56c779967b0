package at.rallevex.android.a1wlanbox.common.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Definiert diverse WifiModes, die vom Beacon
 * definiert werden
 */
@SuppressWarnings("unused")
public enum WifiSecurityMode {
    /**
     * NONE, BASIC and WEP share the beacon type "OTHER", so a beacon type alone cannot tell them
     * apart.
     */
    NONE("OTHER", "Keine", "Keine Sicherheit", false),
    BASIC("OTHER", "Keine/WEP", "Geringe Sicherheit", true),
    WEP("OTHER", "WEP", "Hohe Sicherheit", true),
    WPA("WPA-PSK", "WPA", "Sehr hohe Sicherheit", true),
    WPA_WPA2("WPA/WPA2-PSK", "WPA/WPA2", "Sehr hohe Sicherheit", true),
    WPA2("WPA2-PSK", "WPA2", "Sehr hohe Sicherheit", true);

    public static final Map<String, WifiSecurityMode> lookup = new HashMap<>();

    public String beaconType;
    public String displayName;
    public String strengthText;
    public boolean requiresPassword;

    static
    {
        // Declaration order decides collisions, because a later put overwrites an earlier one;
        // "OTHER" ends up mapped to WEP.
        for (WifiSecurityMode s : EnumSet.allOf(WifiSecurityMode.class))
            lookup.put(s.getBeaconType(), s);
    }

    WifiSecurityMode(String beaconType, String displayName, String strengthText, boolean requiresPassword) {
        this.beaconType = beaconType;
        this.displayName = displayName;
        this.strengthText = strengthText;
        this.requiresPassword = requiresPassword;
    }

    public static WifiSecurityMode fromBeaconType(String beaconType)
    {
        // fromBeaconType("OTHER") always returns WEP, never NONE or BASIC; unknown types return
        // null.
        return lookup.get(beaconType);
    }

    /**
     * @return Art des Beacons, mit dem der Verschlüsselungsmodus definiert
     * wird.
     */
    public String getBeaconType() {
        return this.beaconType;
    }

    /**
     * Name des Verschlüsselungsmodus
     *
     * @return String
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Text, wie sicher die Verschlüsselung ist. Umgangssprachlich
     *
     * @return String
     */
    public String getStrengthText() {
        return this.strengthText;
    }

    /**
     * Gibt zurück, ob für den Verschlüsselungsmodus ein Passwort
     * benötigt wird.
     *
     * @return Boolean
     */
    public boolean requiresPassword() {
        // Only NONE returns false.
        return this.requiresPassword;
    }

}
