package com.tm.events;

/**
 * The possible app version changes
 */
public enum AppVersionChange {
    /**
     * Four outcomes; code switching on this must also handle NO_CHANGE.
     */
    NEW_INSTALLED, UPDATED, DOWNGRADED, NO_CHANGE
}
