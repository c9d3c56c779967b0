package com.tm.events.feedback.api;

/**
 * Kind of feedback request (app.events.RequestTask); each has its own service URL.
 */
public enum RequestType {
    /** Operator feedback for a speed test result. */
    SPEEDTEST,
    /** Network quality of the location (posted). */
    NETWORK_QUALITY,
    /** Speed test results of other users nearby. */
    SPEEDTEST_OTHERS,
    /** Incidents reported nearby. */
    INCIDENTS,
    /** Comments on reported incidents. */
    INCIDENTS_COMMENTS
}
