package com.tm.f;

import com.tm.config.RemoteConfig2;

/**
 * Read-only view of the SDK configuration in use.
 */
public class d_2 {
    public final RemoteConfig2 config;

    public d_2(RemoteConfig2 config) {
        this.config = config;
    }

    /** Whether the configuration is the production one (core.config.isproduction). */
    public boolean o() {
        return config != null && config.isProduction();
    }
}
