/*
 * The two Wi-Fi frequency bands, each with a key string and a display string. A static map, filled
 * once when the enum loads, lets fromStringValue turn a key such as "5_ghz" back into FB_50_GHZ.
 */
package at.rallevex.android.a1wlanbox.common;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FrequencyBand {
    /**
     * The display string uses a decimal comma, "2,4", rather than a point.
     */
    FB_24_GHZ("2_4_ghz", "2,4"), FB_50_GHZ("5_ghz", "5");

    public static final Map<String, FrequencyBand> lookup = new HashMap<>();

    static {
        for (FrequencyBand s : EnumSet.allOf(FrequencyBand.class))
            lookup.put(s.getStringValue(), s);
    }

    public final String stringValue;
    public final String friendlyValue;

    FrequencyBand(String stringValue, String friendlyValue) {
        this.stringValue = stringValue;
        this.friendlyValue = friendlyValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public static FrequencyBand fromStringValue(String stringValue) {
        // This returns null for any string that is not one of the two keys, and also for null
        // itself.
        return lookup.get(stringValue);
    }

    public String getFriendlyValue() {
        return friendlyValue;
    }
}
