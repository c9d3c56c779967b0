/*
 * Stand-in for com.appdynamics.eumagent.runtime.AgentConfiguration of the AppDynamics mobile
 * agent (the library is not served by the registry): the agent settings, made with builder().
 */
package com.appdynamics.eumagent.runtime;

import android.content.Context;

public class AgentConfiguration {

    public final Context context;
    public final String appKey;
    public final String collectorURL;
    public final String screenshotURL;
    public final boolean loggingEnabled;

    private AgentConfiguration(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.collectorURL = builder.collectorURL;
        this.screenshotURL = builder.screenshotURL;
        this.loggingEnabled = builder.loggingEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private Context context;
        private String appKey;
        private String collectorURL;
        private String screenshotURL;
        private boolean loggingEnabled;

        Builder() {
        }

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withCollectorURL(String collectorURL) {
            this.collectorURL = collectorURL;
            return this;
        }

        public Builder withScreenshotURL(String screenshotURL) {
            this.screenshotURL = screenshotURL;
            return this;
        }

        public Builder withLoggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        /** Throws IllegalArgumentException when the context or the app key is missing. */
        public AgentConfiguration build() {
            if (context == null) {
                throw new IllegalArgumentException("context must be set");
            }
            if (appKey == null || appKey.trim().isEmpty()) {
                throw new IllegalArgumentException("appKey must be set");
            }
            return new AgentConfiguration(this);
        }
    }
}
