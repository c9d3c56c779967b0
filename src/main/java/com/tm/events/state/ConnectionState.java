/*
 * Maps data connection states to fixed integer codes and back, and fromCode turns any unrecognised
 * integer into UNKNOWN.
 */
package com.tm.events.state;

/**
 * The possible states of a data connection
 */
public enum ConnectionState {
    UNKNOWN(0), INACTIVE(1), ACTIVE(2);
    public final int code;

    ConnectionState(int aDataConnectionStateCode) {
        code = aDataConnectionStateCode;
    }

    public int getCode() {
        return code;
    }

    public static ConnectionState fromCode(int aCode) {
        switch (aCode) {
            case 0:
                return UNKNOWN;
            case 1:
                return INACTIVE;
            case 2:
                return ACTIVE;
            // Codes outside 0 to 2, such as -1 or 5, fall back to UNKNOWN instead of throwing.
            default:
                return UNKNOWN;
        }
    }

}
