/*
 * Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers kit; the library is not
 * served by the registry). Events are not sent: each logged event is written to android.util.Log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit<Boolean> {

    static final String TAG = "Answers";

    /** The registered kit (registered by Crashlytics), or null before Fabric.with(...). */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        Log.d(TAG, "Logged custom event: " + event);
    }

    @Override
    protected Boolean doInBackground() {
        return Boolean.TRUE;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    public String getVersion() {
        return "1.4.7";
    }
}
