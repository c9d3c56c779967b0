package com.tm.prefs.store;

/**
 * The SDK's user id.
 */
public final class UserId {

    private UserId() {
    }

    /** The random id that identifies this installation towards the measurement backend. */
    public static String get() {
        return SettingsStore.getRandomId1();
    }
}
