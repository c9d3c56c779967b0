/*
 * Stand-in for com.appdynamics.eumagent.runtime.Instrumentation of the AppDynamics mobile agent
 * (the library is not served by the registry). start() only records the configuration: no data
 * is collected for or sent to the collector. Once started, InstrumentationCallbacks counts the
 * hooked events.
 */
package com.appdynamics.eumagent.runtime;

import android.util.Log;

public class Instrumentation {

    static final String TAG = "AppDynamics";

    private static volatile AgentConfiguration configuration;

    /** Starts the agent; a later call replaces the configuration. */
    public static void start(AgentConfiguration agentConfiguration) {
        if (agentConfiguration == null) {
            throw new IllegalArgumentException("configuration must not be null");
        }
        boolean restart = configuration != null;
        configuration = agentConfiguration;
        if (agentConfiguration.loggingEnabled) {
            Log.d(TAG, (restart ? "Agent restarted" : "Agent started") + " (collector "
                    + agentConfiguration.collectorURL + ", no data is sent by this stand-in)");
        }
    }

    /** The configuration of the last start, or null when not started. */
    static AgentConfiguration getConfiguration() {
        return configuration;
    }
}
