/*
 * Event log record that stores type, timestamp, category, message and duration in the inherited
 * values map under "event.*" keys and writes them as a nested JSON object named "e". The type is
 * stored as its string value and mapped back through fromValue when written.
 */
package com.tm.telemetry.event;

import app.logging.Record;
import app.json.JsonObject;
import app.json.JsonWritable;
import app.json.Pair2;

public class EventRecord extends Record implements JsonWritable {

    public enum EventType {
        UNSPECIFIED("unspecified"),
        API_CALL("api");

        public String value;

        private EventType(String value) {
            this.value = value;
        }

        public static String getValue(EventType eventType) {
            return eventType.value;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Matches the string value ignoring case; unknown text or null gives UNSPECIFIED.
         */
        public static EventType fromValue(String value) {
            for (EventType v : EventType.values()) {
                if (v.value.equalsIgnoreCase(value)) {
                    return v;
                }
            }
            return UNSPECIFIED;
        }
    }

    public EventRecord(EventType type, long timestamp, String category, String message, long duration) {

        // Reads type.value, so type must not be null.
        values.put("event.type", EventType.getValue(type));
        values.put("event.timestamp", timestamp);
        values.put("event.category", category);
        values.put("event.message", message);
        values.put("event.duration", duration);
    }

    @Override
    public void writeTo(JsonObject json) {
        JsonObject obj = new JsonObject();
        obj.putTimestamp("event.timestamp", (Long) getValue("event.timestamp"));
        String category = (String) getValue("event.category");
        obj.items.add(new Pair2("event.category", category));
        String eventType = (String) getValue("event.type");
        // A stored value that no constant matches is written as "unspecified".
        String eventTypeString = EventType.fromValue(eventType).toString();
        obj.items.add(new Pair2("event.type", eventTypeString));
        String message = (String)getValue("event.message");
        obj.items.add(new Pair2("event.message", message));
        Long duration = (Long)getValue("event.duration");
        obj.putLong("event.duration", duration);
        // Appends under key "e" to the given object's items instead of replacing anything, so each
        // call adds another entry.
        json.items.add(new Pair2("e", obj));
    }
}
