package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.activity.LocationActivity;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import at.rallevex.android.a1wlanbox.features.onboarding.OnBoardingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash routes through onboarding and the location gate. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingAndLocationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HeimoApp.appEnabled = true;
    }

    private Class<?> splashStarts() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void onboardingDone() {
        app.getSharedPreferences("WLANManager", 0).edit().putBoolean("show_onboarding", false).commit();
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    @Test
    public void firstLaunchShowsOnboardingAndGetStartedRoutesOn() {
        assertEquals(OnBoardingActivity.class, splashStarts());

        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        assertEquals(3, onboarding.viewPager.getAdapter().getCount());
        onboarding.findViewById(R.id.onboarding_btn_get_started).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(app.getSharedPreferences("WLANManager", 0).getBoolean("show_onboarding", true));
        assertEquals(SplashActivity.class, classOf(shadowOf(onboarding).getNextStartedActivity()));
        assertTrue(onboarding.isFinishing());
        // onboarding is not shown again: the splash goes on to the location gate
        assertEquals(LocationActivity.class, splashStarts());
    }

    @Test
    public void withoutLocationTheGateShowsAndSkipTurnsItOff() {
        onboardingDone();
        assertEquals(LocationActivity.class, splashStarts());

        LocationActivity gate = Robolectric.buildActivity(LocationActivity.class).setup().get();
        gate.findViewById(R.id.btnSkip).performClick();
        assertFalse(HeimoApp.appEnabled);
        assertTrue(gate.isFinishing());
        assertEquals(LoadDataActivity.class, splashStarts());
    }

    @Test
    public void grantingLocationFinishesTheGateAndTheSplashGoesOn() {
        onboardingDone();
        LocationActivity gate = Robolectric.buildActivity(LocationActivity.class).setup().get();
        gate.findViewById(R.id.btnLocation).performClick();
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);

        grantLocation();
        gate.onRequestPermissionsResult(1234, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(gate.isFinishing());
        assertEquals(LoadDataActivity.class, splashStarts());
    }

    @Test
    public void withLocationModeOffTheGrantedGateAsksPlayServicesToTurnItOn() {
        onboardingDone();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        LocationActivity gate = Robolectric.buildActivity(LocationActivity.class).setup().get();
        gate.findViewById(R.id.btnLocation).performClick();
        ShadowLooper.idleMainLooper();
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        gate.onRequestPermissionsResult(1234, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(gate.isFinishing());
        // the location-settings dialog answers that location is on now
        gate.onActivityResult(1235, Activity.RESULT_OK, null);
        assertTrue(gate.isFinishing());
    }
}
