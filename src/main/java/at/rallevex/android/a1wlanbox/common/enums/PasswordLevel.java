package at.rallevex.android.a1wlanbox.common.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Definiert diverse Stärken für WiFi-Passwörter
 */
@SuppressWarnings("unused")
public enum PasswordLevel {
    /**
     * Ratings must stay distinct because they key the lookup map; a duplicate rating would hide
     * the constant declared earlier.
     */
    INACTIVE("inaktiv", -1),
    INVALID("invalid", 0),
    LOW("niedrig", 1),
    MEDIUM("mittel", 2),
    HIGH("hoch", 3);

    public static final Map<Integer, PasswordLevel> lookup = new HashMap<>();

    public String text;
    public int rating;

    static {
        for (PasswordLevel s : EnumSet.allOf(PasswordLevel.class))
            lookup.put(s.rating, s);
    }

    PasswordLevel(String text, int rating) {
        this.text = text;
        this.rating = rating;
    }

    /**
     * Einstufung über Zahl
     *
     * @param rating Stärke als Number
     * @return PasswordLevel
     */
    public static PasswordLevel fromRating(int rating) {
        // Unknown ratings, such as 4 or -2, return null rather than a default level.
        return lookup.get(rating);
    }

    /**
     * @return Textuelle Darstellung der Stärke
     */
    public String getText() {
        return this.text;
    }
}
