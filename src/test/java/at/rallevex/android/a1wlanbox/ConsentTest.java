package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import at.rallevex.android.a1wlanbox.activity.CallPermissionActivity;
import at.rallevex.android.a1wlanbox.activity.IxneBexInfoActivity;
import at.rallevex.android.a1wlanbox.activity.IxneBexSettingsFragment;
import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import app.cache.PrefStore;
import com.ixvoza.ixnebex.IxneBexContext;
import standin.backend.BackendStandIn;
import standin.measurement.MeasurementBackendStandIn;
import standin.modem.HiLinkModemStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash asks for the measurement consent and the call permission; the session personalises it; the settings withdraw it. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private Application app;
    private SharedPreferences prefs;
    private MeasurementBackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = MonitoringTest.sdkEnvironment(app);
        prefs = app.getSharedPreferences("WLANManager", 0);
        // onboarding done, location on, not the first start
        prefs.edit().putBoolean("show_onboarding", false).putBoolean("sdk_first_start", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Android's clock starts near 0 here; the app stores real dates and compares them with it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String splashStarts() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private IxneBexSettingsFragment openSettings() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IxneBexSettingsFragment settings = new IxneBexSettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        return settings;
    }

    @Test
    public void skippingTheInfoKeepsItAwayForTheRestOfTheDay() {
        assertEquals(IxneBexInfoActivity.class.getName(), splashStarts());
        Robolectric.buildActivity(IxneBexInfoActivity.class).setup().get().onSkipClicked();
        assertFalse(prefs.getBoolean("sdk_opt_in", true));
        assertEquals(LoadDataActivity.class.getName(), splashStarts());
    }

    @Test
    public void agreeingAndGrantingThePhonePermissionPersonalisesTheSdkAndOptingOutStopsIt() throws Exception {
        BackendStandIn households = BackendStandIn.start(8089);
        HiLinkModemStandIn modem = HiLinkModemStandIn.start(InetAddress.getLoopbackAddress(), 80);
        try {
            Home.joinWifi(app);
            assertEquals(IxneBexInfoActivity.class.getName(), splashStarts());
            IxneBexInfoActivity info = Robolectric.buildActivity(IxneBexInfoActivity.class).setup().get();
            info.findViewById(R.id.btnIxnebexAgree).performClick();
            MonitoringTest.idle(300);
            assertTrue(prefs.getBoolean("sdk_opt_in", false) && prefs.getBoolean("sdk_personalized", false)
                    && prefs.getBoolean("sdk_info_never_show_again", false));
            assertTrue(info.isFinishing());
            // without the phone permission the SDK is opted in without the subscriber
            assertTrue(IxneBexContext.d());
            assertFalse(IxneBexContext.e());

            // opted in without the phone permission: the splash asks for it once a day
            assertEquals(CallPermissionActivity.class.getName(), splashStarts());
            CallPermissionActivity calls = Robolectric.buildActivity(CallPermissionActivity.class).setup().get();
            calls.findViewById(R.id.btnGrantPermission).performClick();
            String[] asked = shadowOf(calls).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
            shadowOf(app).grantPermissions(asked);
            calls.onRequestPermissionsResult(1234, asked, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(calls.isFinishing());

            // the session: the line's access names its subscriber, whom the SDK is personalised with
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            LoadDataActivity loading = Robolectric.buildActivity(LoadDataActivity.class,
                    shadowOf(splash).getNextStartedActivityForResult().intent).setup().get();
            Home.await(loading::isFinishing);
            Home.await(() -> IxneBexContext.d() && IxneBexContext.e());
            assertEquals("06641234567", PrefStore.getString2(IxneBexContext.KEY_PERSONALIZED_ID, ""));

            // opening the privacy settings shows the consent and leaves it as it was
            int sent = backend.reports.size();
            IxneBexSettingsFragment settings = openSettings();
            assertTrue(settings.optIntSwitch.isChecked() && settings.personalSwitch.isChecked());
            MonitoringTest.idle(500);
            assertTrue(IxneBexContext.e());
            assertEquals(sent, backend.reports.size());

            // personalisation off: still opted in, without the subscriber, and so shown again
            settings.personalSwitch.performClick();
            MonitoringTest.idle(300);
            assertTrue(IxneBexContext.d());
            assertFalse(IxneBexContext.e());
            assertEquals("", PrefStore.getString2(IxneBexContext.KEY_PERSONALIZED_ID, "x"));
            settings = openSettings();
            assertTrue(settings.optIntSwitch.isChecked());
            assertFalse(settings.personalSwitch.isChecked());

            settings.optIntSwitch.performClick();
            MonitoringTest.idle(300);
            assertFalse(prefs.getBoolean("sdk_opt_in", true));
            assertFalse(IxneBexContext.d() || IxneBexContext.b());
        } finally {
            modem.stop();
            households.stop();
        }
    }
}
