package com.ixvoza.ixnebex.speedtest;

/**
 * How a throughput test turns its byte samples into one rate (config key tm.core.st.tput.method).
 */
public enum ThroughputCalculationMethod {
    /** All bytes over the whole transfer time. */
    TOTAL_AVERAGE(0),
    /** Bytes over time after the ramp-up (TCP slow start) phase; the default. */
    STABLE_PHASE(1),
    /** The highest rate of a single sampling interval. */
    PEAK_INTERVAL(2);

    private final int value;

    ThroughputCalculationMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The method with this config value; STABLE_PHASE for unknown values. */
    public static ThroughputCalculationMethod fromInteger(int value) {
        for (ThroughputCalculationMethod m : values()) {
            if (m.value == value) {
                return m;
            }
        }
        return STABLE_PHASE;
    }
}
