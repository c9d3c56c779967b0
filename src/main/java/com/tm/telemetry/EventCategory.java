/*
 * Fixed set of categories that telemetry events can be filed under.
 */
package com.tm.telemetry;

public enum EventCategory {
    LIFECYCLE,
    PERMISSIONS,
    CONFIGURATION,
    TRANSMISSION,
    SPEEDTEST
}
