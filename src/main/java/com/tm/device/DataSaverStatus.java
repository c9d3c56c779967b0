package com.tm.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Reads the Data Saver (background data restriction) setting, API 24 and above.
 */
@TargetApi(24)
public class DataSaverStatus {

    /**
     * Mirrors ConnectivityManager.RESTRICT_BACKGROUND_STATUS_*; getValue is the platform constant,
     * 0 for UNKNOWN.
     */
    public enum Status {
        UNKNOWN(0), DISABLED(1), WHITELISTED(2), ENABLED(3);

        private final int value;

        Status(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Status fromValue(final int value) {
            for (Status s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return UNKNOWN;
        }
    }

    public final ConnectivityManager connectivityManager;

    public DataSaverStatus(final Context context) {
        connectivityManager = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
    }

    public Status getStatus() {
        if (connectivityManager == null) {
            return Status.UNKNOWN;
        }
        return Status.fromValue(connectivityManager.getRestrictBackgroundStatus());
    }

    /** True when Data Saver restricts this app, i.e. it is on and the app is not whitelisted. */
    public boolean isEnabled() {
        return getStatus() == Status.ENABLED;
    }
}
