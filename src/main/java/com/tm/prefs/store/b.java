package com.tm.prefs.store;

/**
 * The SDK's user id.
 */
public final class b {

    private b() {
    }

    /** The random id that identifies this installation towards the measurement backend. */
    public static String j() {
        return SettingsStore.getRandomId1();
    }
}
