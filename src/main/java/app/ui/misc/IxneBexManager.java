/*
 * Wraps the IxneBexContext SDK in a lazily created, process-wide singleton that owns one
 * IxneBexStateHandler listener and passes it to every start, register and unregister call. start
 * and startWithNumber hand the listener to IxneBexContext.b, while registerListener and
 * unregisterListener pass it to IxneBexContext.a and IxneBexContext.c. Each of these four methods
 * catches any Exception and only prints it. startWithNumber first stores or restores the
 * personalized ID in the WLANManager shared preferences. isIxneBexEnabled combines the SDK state
 * with a remote-config flag.
 */
package app.ui.misc;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import at.rallevex.android.a1wlanbox.util.RemoteConfig;

import com.tm.prefs.store.UserId;
import com.ixvoza.ixnebex.IxneBexContext;
import com.ixvoza.ixnebex.IxneBexStateListener;

import d.y.c0;

import app.ixnebex.speedtest.SpeedTestScheduler;

public class IxneBexManager {
    public IxneBexStateListener stateListener;
    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads see
     * a fully constructed instance.
     */
    public static volatile IxneBexManager instance;

    public IxneBexManager() {
        this.stateListener = new IxneBexStateHandler();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static IxneBexManager getInstance() {
        if (instance == null) {
            synchronized (IxneBexManager.class) {
                if (instance == null) {
                    instance = new IxneBexManager();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        // Any pending speed test schedule is cancelled before IxneBexContext.b is called.
        SpeedTestScheduler.getInstance().cancelSchedule(context);
        try {
            IxneBexContext.b(this.stateListener);
            String className = this.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isIxneBexEnabled() {
        // Enabled only when IxneBexContext.c() is false and the remote-config flag is true.
        boolean generallyEnabled = !IxneBexContext.c();
        boolean firebaseEnabled = RemoteConfig.NET_PERFORM_SPEEDTEST_ENABLED.getBoolean();
        String status = "isIxneBexGenerallyEnabled?" + generallyEnabled + ", isIxneBexFirebaseEnabled: " + firebaseEnabled;
        return firebaseEnabled && generallyEnabled;
    }

    public void logStatus() {
        StringBuilder builder = new StringBuilder().append("isProduction: ");
        com.tm.f.ConfigView sdkConfig = g.j.o.SdkAccess.config();
        boolean isProduction = false;
        // A null SDK config counts as not production.
        if (sdkConfig != null && sdkConfig.isProduction()) {
            isProduction = true;
        }

        builder.append(isProduction).toString();
        String optedIn = "isOptedIn: " + IxneBexContext.d();
        String allPermissions = "hasAllPermissions: " + IxneBexContext.Permissions.d();
        String personalized = "isPersonalized: " + IxneBexContext.e();
        builder = new StringBuilder();
        builder.append("userId: ");
        String userId = null;
        // The user ID is read only when IxneBexContext.c() is false; otherwise it stays null.
        if (!IxneBexContext.c()) {
            // The call to UserId.get is timed, and the finally block records that time even when
            // the call throws; any failure goes to SdkAccess.reportException.
            long startTime = g.j.b.g.ApiCallLog.start();

            try {
                userId = UserId.get();
            } catch (Exception e) {
                g.j.o.SdkAccess.reportException(e);
            } finally {
                g.j.b.g.ApiCallLog.log("IxneBexContext", "getUserID", startTime, SystemClock.elapsedRealtime());
            }
        }

        builder.append(userId).toString();
        String disabledRemotely = "isDisabledRemotely: " + IxneBexContext.c();
        String dataCollectionActive = "isDataCollectionActive: " + IxneBexContext.b();
    }

    public void registerListener() {
        try {
            IxneBexContext.a(this.stateListener);
            String className = this.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener() {
        try {
            IxneBexContext.c(this.stateListener);
            String className = this.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startWithNumber(Context context, String personalizedId) {
        try {
            // A null or empty ID is replaced by the saved value, or by "" if none was saved; a
            // non-empty ID is passed to c0.a with the same preferences and key.
            if (TextUtils.isEmpty(personalizedId)) {
                personalizedId = context.getSharedPreferences("WLANManager", Context.MODE_PRIVATE).getString("sdk_personalized_number", "");
            } else {
                c0.a(context.getSharedPreferences("WLANManager", Context.MODE_PRIVATE), "sdk_personalized_number", personalizedId);
            }
            // When IxneBexContext.Permissions.d() is false, the listener is only passed to
            // IxneBexContext.a, as in registerListener, and the ID is not used.
            if (IxneBexContext.Permissions.d()) {
                IxneBexContext.b(this.stateListener, personalizedId);
                String className = this.getClass().getSimpleName();
            } else {
                IxneBexContext.a(this.stateListener);
                String className = this.getClass().getSimpleName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasAllPermissions() {
        return IxneBexContext.Permissions.d();
    }
}
