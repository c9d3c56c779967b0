package at.rallevex.android.a1wlanbox;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoza.ixnebex.IxneBexContext;
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment;
import com.mikepenz.aboutlibraries.ui.item.LibraryItem;
import com.mikepenz.fastadapter.FastAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import at.rallevex.android.a1wlanbox.activity.IxneBexInfoActivity;
import at.rallevex.android.a1wlanbox.activity.IxneBexSettingsDetailsFragment;
import at.rallevex.android.a1wlanbox.activity.IxneBexSettingsFragment;
import at.rallevex.android.a1wlanbox.activity.SettingsFragment;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.features.more.FeedbackFragment;
import at.rallevex.android.a1wlanbox.features.more.ImprintFragment;
import at.rallevex.android.a1wlanbox.features.more.MoreFragment;
import at.rallevex.android.a1wlanbox.features.more.TipsFragment;
import standin.measurement.MeasurementBackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static at.rallevex.android.a1wlanbox.Home.page;
import static at.rallevex.android.a1wlanbox.Home.show;
import static at.rallevex.android.a1wlanbox.ModemSessionTest.click;
import static org.robolectric.Shadows.shadowOf;

/** The More tab's screens, reached from the start. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    private Application app;
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private MainActivity main;

    @BeforeClass
    public static void startServers() throws Exception {
        Home.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Home.stopServers();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Home.joinWifi(app);
        StartUpTest.awaitStored((HeimoApp) app, Home.backend.modemConfigChecksum());
    }

    @After
    public void tearDown() {
        Home.close(shown);
    }

    private Fragment screen() {
        ShadowLooper.idleMainLooper();
        return main.currentFragment();
    }

    /** From the start to the More tab, then the row with the given id. */
    private Fragment openFromMore(int row) throws InterruptedException {
        if (main == null) {
            main = Home.openMain(shown, null);
        }
        click(main.findViewById(R.id.action_profile));
        assertTrue(screen() instanceof MoreFragment);
        click(screen().getView().findViewById(row));
        return screen();
    }

    @Test
    public void tipsLoadTheBackendsPageAndTheCompanionAppLinkOpensTheStore() throws Exception {
        TipsFragment tips = (TipsFragment) openFromMore(R.id.fragment_more_tips);
        assertEquals("http://127.0.0.1:8089/static/html/android/tips-and-tricks.html", shadowOf(tips.webView).getLastLoadedUrl());

        String link = "https://play.google.com/store/apps/details?id=at.mobilkom.android.meina1";
        assertTrue(shadowOf(tips.webView).getWebViewClient().shouldOverrideUrlLoading(tips.webView, link));
        assertEquals("market://details?id=at.mobilkom.android.meina1", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theImprintLoadsItsPageAndItsBridgeShowsTheLicenceList() throws Exception {
        ImprintFragment imprint = (ImprintFragment) openFromMore(R.id.fragment_more_imprint);
        assertEquals(app.getString(R.string.imprint_url), shadowOf(imprint.webView).getLastLoadedUrl());
        assertTrue(page(app.getString(R.string.imprint_url)).contains("CallToAndroidFunction.startLicenceInfoActicity()"));

        // the page's script calls the bridge (on a WebView thread)
        Thread bridge = new Thread(imprint::startLicenceInfoActicity);
        bridge.start();
        bridge.join();
        Home.await(() -> screen() instanceof LibsSupportFragment);
        List<String> libraries = new ArrayList<>();
        Home.await(() -> {
            RecyclerView list = screen().getView().findViewById(R.id.cardListView);
            FastAdapter<?> items = (FastAdapter<?>) list.getAdapter();
            libraries.clear();
            for (int i = 0; items != null && i < items.getItemCount(); i++) {
                if (items.getItem(i) instanceof LibraryItem) {
                    libraries.add(((LibraryItem) items.getItem(i)).library.getLibraryName());
                }
            }
            return libraries.containsAll(List.of("Retrofit", "OkHttp", "Picasso", "Butter Knife", "Jackson"));
        });
    }

    @Test
    public void feedbackLoadsTheConfigsFormWithTheDeviceAndAppParameters() throws Exception {
        FeedbackFragment feedback = (FeedbackFragment) openFromMore(R.id.fragment_more_btn_feedback);

        DisplayMetrics screenSize = main.getResources().getDisplayMetrics();
        assertEquals("http://127.0.0.1:8089/feedback?a=Android&b=" + Build.VERSION.RELEASE + "&c=" + Build.MODEL
                + "&d=" + Build.MANUFACTURER + "&e=" + screenSize.heightPixels + "x" + screenSize.widthPixels
                + "&f=WLAN%20Box&g=3.1.7&h=at.rallevex.android.a1wlanbox", shadowOf(feedback.webView).getLastLoadedUrl());
        assertTrue(page(shadowOf(feedback.webView).getLastLoadedUrl().replace(' ', '+')).contains("<form"));
    }

    @Test
    public void settingsStoreChannels12And13() throws Exception {
        SettingsFragment settings = (SettingsFragment) openFromMore(R.id.fragment_more_settings);
        assertFalse(settings.switchWlanChannel1213.isChecked() || settings.tvSave.isEnabled());
        click(settings.switchWlanChannel1213);
        assertTrue(settings.tvSave.isEnabled());
        click(settings.tvSave);

        assertTrue(prefs().getBoolean("setting_wlan_channel_1213", false));
        assertTrue(screen() instanceof MoreFragment);
        settings = (SettingsFragment) openFromMore(R.id.fragment_more_settings);
        assertTrue(settings.switchWlanChannel1213.isChecked());
        assertFalse(settings.tvSave.isEnabled());
    }

    @Test
    public void privacySwitchesShowAndChangeTheMeasurementConsent() throws Exception {
        MeasurementBackendStandIn sdkBackend = MonitoringTest.sdkEnvironment(app);
        try {
            // a returning user who grants what the app asks for skipped the measurement info on the splash
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            prefs().edit().putBoolean("sdk_first_start", false).commit();
            SplashActivity splash = show(shown, SplashActivity.class, null);
            click(show(shown, IxneBexInfoActivity.class, shadowOf(splash).getNextStartedActivity()).findViewById(R.id.btnIxnebexSkip));
            // without consent nothing is collected, also once the SDK's permission check has run
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            assertFalse(IxneBexContext.d() || IxneBexContext.b());
            IxneBexSettingsFragment privacy = (IxneBexSettingsFragment) openFromMore(R.id.fragment_more_privacy);
            assertFalse(privacy.optIntSwitch.isChecked() || privacy.personalSwitch.isEnabled());

            // opting in without personalisation starts the collection without the subscriber
            click(privacy.optIntSwitch);
            MonitoringTest.idle(300);
            assertTrue(IxneBexContext.d() && IxneBexContext.b());
            assertFalse(IxneBexContext.e());
            // personalising here personalises with the line's subscriber, as agreeing on the splash does
            click(privacy.personalSwitch);
            Home.await(() -> IxneBexContext.b() && IxneBexContext.e());
            assertTrue(prefs().getBoolean("sdk_opt_in", false));
            assertEquals("06641234567", prefs().getString("sdk_personalized_number", ""));

            // opened again, the screen shows that consent and leaves it as it is
            main.onBackPressed();
            privacy = (IxneBexSettingsFragment) openFromMore(R.id.fragment_more_privacy);
            MonitoringTest.idle(300);
            assertTrue(privacy.optIntSwitch.isChecked() && privacy.personalSwitch.isChecked() && IxneBexContext.e());

            click(privacy.optIntSwitch);
            Home.await(() -> !IxneBexContext.b());
            assertFalse(prefs().getBoolean("sdk_opt_in", true) || IxneBexContext.d());

            click(privacy.getView().findViewById(R.id.ixnebex_details_link));
            IxneBexSettingsDetailsFragment details = (IxneBexSettingsDetailsFragment) screen();
            assertEquals(app.getString(R.string.ixnebex_details_url), shadowOf(details.webView).getLastLoadedUrl());
            page(shadowOf(details.webView).getLastLoadedUrl());
        } finally {
            sdkBackend.stop();
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("WLANManager", 0);
    }
}
