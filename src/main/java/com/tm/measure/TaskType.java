/*
 * Lists the kinds of task with numeric codes 0 to 3, and maps a code back to its constant.
 */
package com.tm.measure;

/**
 * Type of task to be executed.
 */
public enum TaskType {
    UNDEFINED(0), AUTOSPEEDTEST(1), CALLEVENT(2), DATA_TRANSMISSION_TASK(3);

    public final int code;

    TaskType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static TaskType fromCode(int code) {
        switch (code) {
            case (0):
                return UNDEFINED;
            case (1):
                return AUTOSPEEDTEST;
            case (2):
                return CALLEVENT;
            case (3):
                return DATA_TRANSMISSION_TASK;
            // Any code outside 0 to 3, negative ones included, falls back to UNDEFINED rather than
            // throwing.
            default:
                return UNDEFINED;
        }
    }
}
