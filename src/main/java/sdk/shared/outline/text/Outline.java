package sdk.shared.outline.text;

import java.util.List;

import app.json.Pair2;

/**
 * Small text helpers for the report outlines (app.json.JsonObject items).
 */
public final class Outline {

    private Outline() {
    }

    /** Appends key{value} to the items of a JsonObject (JsonObject.items). */
    public static void put(String key, Object value, List<Pair2<String, Object>> items) {
        items.add(new Pair2<String, Object>(key, value));
    }

    /** first + separator + second. */
    public static String concat(CharSequence first, String separator, CharSequence second) {
        return String.valueOf(first) + separator + second;
    }
}
