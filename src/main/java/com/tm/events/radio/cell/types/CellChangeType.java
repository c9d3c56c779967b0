package com.tm.events.radio.cell.types;

/**
 * Kind of change of the serving cell of a cell log entry; UNKNOWN (code -1) when it was not classified.
 */
public enum CellChangeType {
    UNKNOWN(-1);

    private final int code;

    CellChangeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
