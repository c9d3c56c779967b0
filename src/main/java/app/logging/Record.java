/*
 * Holds named values in a LinkedHashMap so they keep insertion order; getValue returns null for a
 * null key as well as for an absent one.
 */
package app.logging;

import java.util.LinkedHashMap;
import java.util.Map;

public class Record {
    public Map<String,Object> values =
            new LinkedHashMap<String, Object>();

    public Object getValue(String key) {
        if (key == null) {
            return null;
        }
        return values.get(key);
    }
}
