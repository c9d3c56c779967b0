package at.rallevex.android.a1wlanbox;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import at.rallevex.android.a1wlanbox.common.dto.config.ConfigWrapper;

import com.google.firebase.FirebaseApp;
import com.ixvoza.ixnebex.IxneBexContext;

import d.y.c0;

import app.ralmevex.ConfigErrorCallback;
import app.ralmevex.RalmeVexSync;
import app.ui.misc.RemoteConfigInitializer;
import app.ui.misc.IxneBexManager;
import app.analytics.AnalyticsTracker;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jaredrummler.android.device.DeviceName;
import telemetry.util.VerboseLog;
import app.location.BuildInfo;
import app.monitor.SdkInstance;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Application entry point. It starts the modem config sync and services, and records through
 * ActivityStateTracker whether the app has just come back from the background. Config load errors
 * arrive at reportError.
 */
public class HeimoApp extends MultiDexApplication implements ConfigErrorCallback {
    /**
     * Written only by ActivityStateTracker when an activity resumes. It is true just for the first
     * resume after the app was in the background.
     */
    public boolean returnedFromBackground = false;

    public static  String  deviceModel;
    public static  String  deviceName;
    public static  String  deviceFamily;
    public static boolean needsCallPermission = false;
    public static boolean appEnabled = true;
    /**
     * creates and initializes services the app needs.
     */
    public void initServices() {
        //Firebase
        FirebaseApp.initializeApp(this);

        //Firebase remote config initialization
        RemoteConfigInitializer initializer = new RemoteConfigInitializer();
        initializer.initRemoteConfig();
    }

    /**
     * check if app has been returned from background
     */
    public boolean isReturnedFromBackground() {
        return returnedFromBackground;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate() {
        super.onCreate();

        getApplicationContext();

        //setup fabric
        Fabric.with(this, new Crashlytics());

        // The flag is stored before c0.a(this) runs, so that call is attempted at most once per
        // stored preferences, even if it throws.
        if (!Boolean.valueOf(getSharedPreferences("WLANManager", Context.MODE_PRIVATE).
                getBoolean("fixRalmeVexBug", false))) {

            c0.a(getSharedPreferences("WLANManager",
                    Context.MODE_PRIVATE), "fixRalmeVexBug", true);
            c0.a(this);
        }

        c0.f(this);

        // Stays empty when neither the stored nor the bundled config yields a checksum, and the
        // sync then receives "".
        String checksum = "";
        try {
            ConfigWrapper ralmeVex = c0.b(this);

            // The stored config wins. The bundled "modem_config" is consulted only when there is
            // no stored config or its checksum is empty.
            if (ralmeVex != null && !TextUtils.isEmpty(ralmeVex.getChecksum())) {
                checksum = ralmeVex.getChecksum();
            } else {
                // fall back to the bundled modem config
                ConfigWrapper defaultRalmeVex = null;
                JSONObject ralmeVexJSON = c0.g("modem_config");
                if (ralmeVexJSON != null) {
                    try {
                        defaultRalmeVex = c0.l(ralmeVexJSON.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (defaultRalmeVex != null) {
                    checksum = defaultRalmeVex.getChecksum();
                    // A null bundled checksum is turned into "", so syncRalmeVex never receives
                    // null.
                    if (checksum != null) {
                        // c0.g(this) runs only when the bundled config carries a non-empty
                        // checksum.
                        if (!TextUtils.isEmpty(checksum)) {
                            c0.g(this);
                        }
                    } else {
                        checksum = "";
                    }
                }
            }

            // This instance is also the error callback, so sync failures end up in reportError.
            RalmeVexSync.syncRalmeVex(this, checksum, this);

        } catch (IOException e) {
            // Only a failure reading the stored config lands here and skips the sync. Parse errors
            // in the bundled config are caught inside and only printed.
            Log.e(HeimoApp.class.getSimpleName(), "Parsing modem config from JSON failed!", e);
            Crashlytics.logException(e);
        }

        // Registered during onCreate so the tracker counts every activity start from the very
        // first one.
        registerActivityLifecycleCallbacks(new ActivityStateTracker());

        initServices();

        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        getString(R.string.app_name);

        tracker.trackAppStart();

        // Any exception from the IxneBex setup is swallowed so that app start always continues.
        try {
           IxneBexContext pmntContext = new IxneBexContext(getApplicationContext(), "ixnebex_android_2019092706_austria_v600.cfg");
            VerboseLog.enabled = BuildInfo.isDebuggable(SdkInstance.current.context);
            if (VerboseLog.enabled && SdkInstance.current != null) {
                SdkInstance.get().addStateMachineListener(new VerboseLog.StateMachineLogger());
                g.j.z.StateListeners.add(new VerboseLog.StateLogger());
            }
            pmntContext.a();
            IxneBexManager.getInstance().logStatus();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // get device model and name async

        DeviceName.Request modellDetector = DeviceName.with(getApplicationContext());
        // Delivered through the request's main-thread handler, so these static fields may be set
        // after onCreate returns. The device name falls back to the capitalized model when the
        // market name is empty (DeviceInfo.getName()).
        DeviceName.Callback callback = (deviceInfo, error) -> {
            deviceModel = deviceInfo.model;
            deviceName = deviceInfo.getName();
            deviceFamily = deviceInfo.manufacturer;
        };
        // request() seeds Build.DEVICE and Build.MODEL (no codename/model was set) and never runs
        // the lookup on the main thread.
        modellDetector.request(callback);

    }

    /**
     * Synchronized on the application instance, so concurrent getSetting calls run one at a time.
     */
    public synchronized Tracker getSetting(String key) {
        return GoogleAnalytics.getInstance(this).newTracker(key);
    }

    @Override
    public void reportError(Throwable tr) {
        Log.e(HeimoApp.class.getSimpleName(), "Loading config failed!", tr);
        Crashlytics.logException(tr);
    }

    /**
     * check if app has been returned from background
     *
     * @return true, if app is returning from background
     */
    public boolean hasReturnedFromBackground() {
        return this.returnedFromBackground;
    }

    /**
     * Counts started and stopped activities. The app counts as in the background once the stops
     * catch up with the starts, unless that stop is part of a configuration change such as a
     * rotation. Example: start A, start B, stop A gives 2 started and 1 stopped,
     * so it is still in the foreground. Stop B gives 2 and 2, so it is now in the background.
     */
    public class ActivityStateTracker implements ActivityLifecycleCallbacks {
        public boolean inBackground = false;
        public int startedCount;
        public int stoppedCount;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only the first resume after going to the background reports true. Every later resume
            // resets the flag to false.
            if (inBackground) {
                returnedFromBackground = true;
                inBackground = false;
            } else {
                returnedFromBackground = false;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            stoppedCount++;
            inBackground = startedCount <= stoppedCount && !activity.isChangingConfigurations();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
