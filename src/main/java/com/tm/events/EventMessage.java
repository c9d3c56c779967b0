/*
 * Holds an event type with optional Bundle extras; each constructor sets all three public fields.
 */
package com.tm.events;

import android.os.Bundle;

public class EventMessage {
    public enum EventType {
        TIME_EVENT,
        REDIALING_EVENT
    }

    public EventType type;
    /**
     * Ordinal of type: TIME_EVENT gives 0 and REDIALING_EVENT gives 1; reordering the constants
     * changes these values.
     */
    public int typeOrdinal;
    public Bundle data;


    public EventMessage(EventType eventType) {
        type = eventType;
        typeOrdinal = eventType.ordinal();
        data = null;
    }

    public EventMessage(EventType eventType, Bundle extras) {
        type = eventType;
        typeOrdinal = eventType.ordinal();
        data = extras;
    }
}
