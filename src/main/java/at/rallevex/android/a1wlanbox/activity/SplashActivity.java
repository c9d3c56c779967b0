/*
 * Entry activity that decides on every resume which screen comes next: onboarding, a location
 * request, an info screen, a call permission request or the data loader. Each check reads the
 * WLANManager preferences and the permission state, so coming back to this activity runs the chain
 * again and moves past steps whose conditions no longer hold. Only the loader is started for a
 * result: RESULT_OK opens MainActivity, and any other result just closes the splash. onCreate
 * starts AppDynamics instrumentation, and each lifecycle and touch override passes this activity
 * to a c0.a overload before calling super.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.MotionEvent;

import at.rallevex.android.a1wlanbox.HeimoApp;
import at.rallevex.android.a1wlanbox.common.enums.LoadDataAction;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.features.onboarding.OnBoardingActivity;

import com.appdynamics.eumagent.runtime.AgentConfiguration;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.crashlytics.android.Crashlytics;

import d.y.c0;
import androidx.core.content.ContextCompat;

/**
 * Start activity for the application
 */

public class SplashActivity extends Activity {

    /**
     * Request code that onActivityResult matches to recognise the loader's result.
     */
    private static final int ACTIVITY_RESULT_INIT_MODEM_CONNECTION_FINISHED = 2;

    @Override
    public void onResume() {
        c0.a(this);
        super.onResume();

        SharedPreferences sharedPref = getSharedPreferences("WLANManager", MODE_PRIVATE);

        // Defaults to true, so with no stored value the onboarding screen is opened.
        if(sharedPref.getBoolean("show_onboarding", true)) {
            Intent intent = new Intent(this, OnBoardingActivity.class);
            startActivity(intent);
        }
        else {
            boolean isLocationEnabled = false;

            // location counts as enabled only with the permission granted and an active location mode
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // LOCATION_MODE_OFF is 0, and any other mode counts as enabled. Without the
                    // coarse location permission the setting is never read and the flag stays
                    // false.
                    isLocationEnabled = (Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF);
                } catch (Settings.SettingNotFoundException e) {
                    // A missing setting leaves isLocationEnabled false.
                    e.printStackTrace();
                }
            }

            // show location request
            if (!isLocationEnabled
                    && HeimoApp.appEnabled) {
                // Requested only while HeimoApp.appEnabled is true; otherwise the chain continues
                // with location off.
                Intent intent = new Intent(this, LocationActivity.class);
                startActivity(intent);
            }
            // check ixnebex info
            else if (!getSharedPreferences("WLANManager", MODE_PRIVATE).getBoolean("sdk_info_never_show_again", false)
                    && (!DateUtils.isToday(getSharedPreferences("WLANManager", MODE_PRIVATE).getLong("sdk_info", 0)) && !getSharedPreferences("WLANManager", MODE_PRIVATE).getBoolean("sdk_first_start", true))) {
                // Shown only when never-show is false, sdk_first_start is already false and the
                // sdk_info timestamp is not today. A missing timestamp defaults to 0, a 1970 time,
                // so it always counts as not today. Because sdk_first_start defaults to true, this
                // branch is skipped while no value is stored.
                startActivity(new Intent(this, IxneBexInfoActivity.class));
            }
            // show call on boarding permission request
            else if (c0.c(this)
                    && !DateUtils.isToday(getSharedPreferences("WLANManager", MODE_PRIVATE).getLong("sdk_permission_calls", 0)) && !(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                // Requires c0.c to return true, the sdk_permission_calls timestamp not to be today
                // (0 if missing) and READ_PHONE_STATE not yet granted.
                startActivity(new Intent(this, CallPermissionActivity.class));
            }
            else {
                // Reached only when none of the earlier screens is due.
                c0.a(getSharedPreferences("WLANManager", MODE_PRIVATE), "sdk_first_start", false);

                // start loading activity
                Intent i = new Intent(getBaseContext(), LoadDataActivity.class);
                i.putExtra("load_data_action", LoadDataAction.INITIALIZE_MODEM_CONNECTION);
                // Started for a result, so the splash stays underneath and handles the outcome in
                // onActivityResult.
                startActivityForResult(i, ACTIVITY_RESULT_INIT_MODEM_CONNECTION_FINISHED);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == ACTIVITY_RESULT_INIT_MODEM_CONNECTION_FINISHED) {
            if (resultCode == RESULT_OK) {
                Crashlytics.log(4, "cl-Backend", "start main from splash");
                // start main activity
                startActivity(new Intent(this, MainActivity.class));
                // Finishing removes the splash, so going back from MainActivity does not return
                // here.
                finish();
            }
            else {
                // A cancelled or failed load closes the splash without starting MainActivity.
                finish();
            }
        }
    }

    static {
        try {
            // Sets the static c0.b only while it is false; any Throwable is caught so this
            // initializer never throws.
            if (!c0.b) {
                c0.b = true;
            }
        } catch(Throwable t) {

        }
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // c0.a receives the event before normal dispatch, so it also sees touches that a view
        // later consumes.
        c0.a(this, motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    public void onConfigurationChanged(Configuration configuration) {
        c0.a(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    public void onPause() {
        // Each lifecycle override passes its own int to c0.a before super: 0 create, 1 start, 3
        // pause, 4 stop, 5 restart and 6 destroy.
        c0.a(this, 3);
        super.onPause();
    }

    public void onRestart() {
        c0.a(this, 5);
        super.onRestart();
    }

    public void onStart() {
        c0.a(this, 1);
        super.onStart();
    }

    public void onStop() {
        c0.a(this, 4);
        super.onStop();
    }

    public void onCreate(Bundle bundle) {
        c0.a(this, 0);
        super.onCreate(bundle);

        // Started after super.onCreate with the application context rather than the activity, and
        // with logging enabled.
        Instrumentation.start(AgentConfiguration.builder()
                .withContext(getApplicationContext())
                .withAppKey("YOUR_APPDYNAMICS_APP_KEY")
                .withCollectorURL("https://fra-col.eum-appdynamics.com")
                .withScreenshotURL("https://fra-image.eum-appdynamics.com/")
                .withLoggingEnabled(true)
                .build());
    }

    public void onDestroy() {
        c0.a(this, 6);
        super.onDestroy();
    }
}
