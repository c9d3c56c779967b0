package com.tm.prefs.store;

/**
 * Per-installation values a speed test report carries.
 */
public final class LocalPreferences {

    private LocalPreferences() {
    }

    /** The installation's random id as a number (null when there is none). */
    public static Long getInstallId() {
        return SettingsStore.getRandomIdAsLong();
    }

    public static int getMobileSpeedTestCount() {
        return SettingsStore.getSpeedtestNumMobile();
    }

    public static int getWifiSpeedTestCount() {
        return SettingsStore.getSpeedtestNumWifi();
    }
}
