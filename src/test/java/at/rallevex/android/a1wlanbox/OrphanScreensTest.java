package at.rallevex.android.a1wlanbox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import at.rallevex.android.a1wlanbox.activity.PasswordActivity;
import at.rallevex.android.a1wlanbox.activity.PremiumFeatureListActivity;
import at.rallevex.android.a1wlanbox.activity.ShareWifiDataActivity;
import at.rallevex.android.a1wlanbox.activity.WifiScanActivity;
import at.rallevex.android.a1wlanbox.features.errors.ErrorDeleteWifiManuallyActivity;
import at.rallevex.android.a1wlanbox.features.more.LicenceInfoActivity;
import at.rallevex.android.a1wlanbox.features.services.speedtest.WifiSpeedTestActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static at.rallevex.android.a1wlanbox.Home.show;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app opens: each started with the extras it reads, on the phone at home. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Home.startServers();
    }

    @After
    public void tearDown() {
        Home.close(shown);
        Home.stopServers();
    }

    @Test
    public void eachOrphanScreenOpensAndDoesItsWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Home.joinWifi(app);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(Home.SSID, Home.BSSID, "[WPA2-PSK-CCMP][ESS]", -48, 2437)));

        // the scan screen reads the connected network from the scan results into the session, then closes
        WifiScanActivity scan = show(shown, WifiScanActivity.class, new Intent());
        Home.await(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        ShareWifiDataActivity share = show(shown, ShareWifiDataActivity.class, new Intent().putExtra("password", "Sommer-2024"));
        Home.await(() -> share.ivImage.getDrawable() != null);
        assertTrue(share.tvSsid.getText().toString().contains(Home.SSID));
        assertEquals("WPA2", share.tvSecurity.getText().toString());
        assertEquals("Sommer-2024", share.tvPassword.getText().toString());

        PasswordActivity password = show(shown, PasswordActivity.class, new Intent().putExtra("error_msg", "Das Passwort ist falsch."));
        assertEquals(View.VISIBLE, password.tvWarning.getVisibility());
        password.etPassword.setText("modem-pw");
        password.btnLogin.performClick();
        assertEquals("modem-pw", shadowOf(password).getResultIntent().getStringExtra("password"));

        // no modem of the config offers a premium feature: all six listed, the hint and the change-modem bar shown
        PremiumFeatureListActivity premium = show(shown, PremiumFeatureListActivity.class, new Intent());
        assertEquals(6, premium.lvPremiumFeatures.getAdapter().getCount());
        assertEquals(View.VISIBLE, premium.flBtnBar.getVisibility());

        // the speed test page reports its steps through the script interface; the end values are kept
        WifiSpeedTestActivity speed = show(shown, WifiSpeedTestActivity.class, new Intent());
        speed.btnStartSpeedTest.performClick();
        for (String step : new String[]{"ping", "ping;14", "download;14", "download;14;52,3", "upload;14;61,8", "finished;14;61,8;18,4"}) {
            speed.getSpeedTestStepData(step);
        }
        ShadowLooper.idleMainLooper();
        assertEquals("61.8", speed.tvDownloadEndValue.getText().toString());
        assertEquals("18.4", speed.tvUploadEndValue.getText().toString());
        assertEquals(app.getString(R.string.wifi_speed_test_finished_info), speed.llInfoText.getText().toString());
        assertEquals(String.format(app.getString(R.string.main_info_speed_test_value), 61.8f),
                app.getSharedPreferences("WLANManager", 0).getString("speed_test_down", null));

        ErrorDeleteWifiManuallyActivity delete = show(shown, ErrorDeleteWifiManuallyActivity.class, new Intent().putExtra("ssid", "Nachbar-WLAN"));
        assertTrue(delete.tvInfo.getText().toString().contains("Nachbar-WLAN"));
        delete.btnPrimary.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        LicenceInfoActivity licences = show(shown, LicenceInfoActivity.class, new Intent());
        Home.await(() -> licences.findViewById(com.mikepenz.aboutlibraries.R.id.cardListView) != null
                && ((androidx.recyclerview.widget.RecyclerView) licences.findViewById(com.mikepenz.aboutlibraries.R.id.cardListView)).getAdapter().getItemCount() > 1);
    }
}
