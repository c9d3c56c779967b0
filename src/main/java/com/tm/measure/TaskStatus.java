/*
 * Lists the states a task can be in, each carrying an integer value from 0 to 6 in declaration
 * order.
 */
package com.tm.measure;

/**
 * Status of a task.
 */
public enum TaskStatus {
    INIT(0),
    SUCCESS(1),
    BLOCKED(2),
    EXTERNAL_TIMEOUT(3),
    RUN_CONDITION_FAILED(4),
    INNER_EXCEPTION(5),
    UNDEFINED(6);

    public final int value;

    TaskStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
