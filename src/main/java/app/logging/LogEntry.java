/*
 * A Record holding a timestamp, message and extras, inserted in that order. When serialized, they
 * are written into a nested JSON object under the key "e". The timestamp goes through
 * putTimestamp, and the two strings go through putString.
 */
package app.logging;

import app.json.JsonObject;
import app.json.JsonWritable;

public class LogEntry extends Record
        implements JsonWritable {

    public LogEntry(long timestamp, String message, String extras) {
        values.put("timestamp", timestamp);
        values.put("message", message);
        values.put("extras", extras);
    }

    @Override   // JsonWritable
    public void writeTo(JsonObject json) {
        JsonObject logEntry = new JsonObject();
        // The cast relies on the constructor having boxed the long as a Long; any other type
        // stored under "timestamp" would throw ClassCastException.
        Long timestamp = (Long) getValue("timestamp");
        logEntry.putTimestamp("timestamp", timestamp);
        String message = (String) getValue("message");
        String extras = (String) getValue("extras");

        logEntry.putString("message", message);
        logEntry.putString("extras", extras);
        json.putNested("e", logEntry);
    }
}
