/*
 * Pairs each device state with an integer code; fromCode reverses the mapping and returns UNKNOWN
 * when no constant matches.
 */
package com.tm.events.state;

/**
 * The possible states of the mobile device
 */
public enum DeviceState {
    UNKNOWN(0), INACTIVE(1), ACTIVE(2);
    public final int code;

    DeviceState(int aDeviceStateCode) {
        code = aDeviceStateCode;
    }

    public int getCode() {
        return code;
    }

    public static DeviceState fromCode(int aCode) {
        switch (aCode) {
            case 0:
                return UNKNOWN;
            case 1:
                return INACTIVE;
            case 2:
                return ACTIVE;
            // Any code other than 1 or 2 yields UNKNOWN, so fromCode(7) and fromCode(0) agree.
            default:
                return UNKNOWN;
        }
    }

}
