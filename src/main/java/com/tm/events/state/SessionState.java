/*
 * Gives session states stable integer codes that fromCode decodes, and fromCode never returns
 * null.
 */
package com.tm.events.state;

/**
 * The possible states of a session
 */
public enum SessionState {
    UNKNOWN(0), INACTIVE(1), ACTIVE(2);
    public final int code;

    SessionState(int aSessionStateCode) {
        code = aSessionStateCode;
    }

    public int getCode() {
        return code;
    }

    /**
     * Decodes by explicit cases rather than by ordinal, so the mapping stays fixed even if the
     * constants are reordered.
     */
    public static SessionState fromCode(int aCode) {
        switch (aCode) {
            case 0:
                return UNKNOWN;
            case 1:
                return INACTIVE;
            case 2:
                return ACTIVE;
            // Unmatched codes, such as 3, map to UNKNOWN.
            default:
                return UNKNOWN;
        }
    }

}
