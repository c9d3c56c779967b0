/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics kit; the library is not
 * served by the registry). Crash reports are not collected or sent: log lines go to
 * android.util.Log, logged exceptions are written to the log together with the user identifier.
 * Like the library's kit, it brings the Answers kit, so Fabric.with(ctx, new Crashlytics())
 * registers Answers too.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.KitGroup;

import java.util.Collection;
import java.util.Collections;

public class Crashlytics extends Kit<Void> implements KitGroup {

    public static final String TAG = "CrashlyticsCore";

    /** Longest identifier kept; longer values are cut, as the library does. */
    static final int MAX_ATTRIBUTE_SIZE = 1024;

    public final Answers answers;
    public final Collection<? extends Kit> kits;

    private volatile String userIdentifier;

    public Crashlytics() {
        answers = new Answers();
        kits = Collections.singletonList(answers);
    }

    /** The registered kit, or null before Fabric.with(ctx, new Crashlytics()). */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    /** Writes the line to logcat with the given priority (android.util.Log levels). */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, "" + tag, "" + msg);
    }

    /** Records a non-fatal exception: here it is written to the log. */
    public static void logException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "Crashlytics is ignoring a request to log a null exception.");
            return;
        }
        Crashlytics instance = getInstance();
        if (instance == null) {
            Log.e(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) prior to"
                    + " logging exceptions.", throwable);
            return;
        }
        String user = instance.userIdentifier;
        Log.e(TAG, "Non-fatal exception" + (user != null ? " (user " + user + ")" : ""), throwable);
    }

    /** Sets the identifier attached to later reports; trimmed and cut to 1024 characters. */
    public static void setUserIdentifier(String identifier) {
        Crashlytics instance = getInstance();
        if (instance == null) {
            Log.e(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) prior to"
                    + " setting user data.");
            return;
        }
        if (identifier != null) {
            identifier = identifier.trim();
            if (identifier.length() > MAX_ATTRIBUTE_SIZE) {
                identifier = identifier.substring(0, MAX_ATTRIBUTE_SIZE);
            }
        }
        instance.userIdentifier = identifier;
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "2.10.1";
    }

    @Override
    public Collection<? extends Kit> getKits() {
        return kits;
    }
}
