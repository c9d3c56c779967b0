package com.tm.monitor.calls.model;

/**
 * Classifications of a cell record (app.usage.records.CellRecord).
 */
public final class CellInfo {

    /** Connection the record was made on. */
    public enum ConnectionType {
        UNKNOWN,
        MOBILE,
        WIFI
    }

    /** Category of the record. */
    public enum Category {
        UNKNOWN,
        VOICE,
        DATA
    }

    private CellInfo() {
    }
}
