package com.tm.state.model;

/**
 * Kind of network the device's data currently goes over (com.tm.stats.Counters.getNetworkType()).
 */
public enum NetworkType {
    UNKNOWN,
    /** No active data network. */
    NONE,
    WIFI,
    MOBILE,
    MOBILE_ROAMING
}
