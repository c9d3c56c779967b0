/*
 * Lists the outcomes of a run-condition check, PASSED or a specific failure reason, each carrying
 * a fixed numeric code.
 */
package com.tm.measure;

public enum RunConditionResult {
    PASSED(0), FAILED_REASON_BATTERY_LEVEL(1), FAILED_REASON_PLUGGED_STATE(2), FAILED_REASON_RADIO_OFF(3),
    FAILED_PERMISSION_REQUIRED(4), FAILED_DATA_TRANS_NETWORK_TYPE(5), FAILED_DATA_TRANS_DELAY(6),
    UNDEFINED(7);
    public final int code;

    RunConditionResult(int code) {
        this.code = code;
    }
}
