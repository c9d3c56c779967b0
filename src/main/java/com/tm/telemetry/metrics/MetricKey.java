package com.tm.telemetry.metrics;

/**
 * Names of the metrics written into reports.
 */
public enum MetricKey {
    CELL_NETWORK_TYPE("cellNetworkType");

    private final String value;

    MetricKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
