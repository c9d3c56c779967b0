package com.tm.f;

import com.tm.config.RemoteConfig2;

/**
 * Read-only view of the SDK configuration in use.
 */
public class ConfigView {
    public final RemoteConfig2 config;

    public ConfigView(RemoteConfig2 config) {
        this.config = config;
    }

    /** Whether the configuration is the production one (core.config.isproduction). */
    public boolean isProduction() {
        return config != null && config.isProduction();
    }
}
