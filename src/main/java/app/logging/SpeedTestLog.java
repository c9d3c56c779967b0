/*
 * Collects log entries and serializes them as a nested "SpeedTestLog" object. The object carries
 * version 1, and every entry is written into it through writeAll.
 */
package app.logging;

import app.json.JsonObject;
import app.json.JsonWritable;

import java.util.ArrayList;
import java.util.List;

public class SpeedTestLog implements JsonWritable {

    /**
     * 715 only presizes the list; it still grows past that.
     */
    public List<LogEntry> entries = new ArrayList<LogEntry>(715);

    @Override
    public void writeTo(JsonObject json) {
        JsonObject speedLogObject = new JsonObject();
        speedLogObject.putLong("v", 1L);
        speedLogObject.writeAll(entries);
        json.putNested("SpeedTestLog", speedLogObject);
    }
}
