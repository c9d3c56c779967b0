package com.tm.events.radio.cell.types;

/**
 * Kind of cell event of a cell log entry; UNKNOWN (code -1) when it was not classified.
 */
public enum CellEventType {
    UNKNOWN(-1);

    private final int code;

    CellEventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
