package at.rallevex.android.a1wlanbox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;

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

import app.session.model.SessionModel;
import app.wifi.base.BaseWifiActivity;
import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.features.devices.DevicesFragment;
import at.rallevex.android.a1wlanbox.features.errors.BackendErrorActivity;
import at.rallevex.android.a1wlanbox.features.errors.ErrorActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.connection.ConnectionStatus;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The error screens, the Wi-Fi watchdog and the session restart, from the start. */
@RunWith(RobolectricTestRunner.class)
public class ErrorScreensTest {
    private Application app;
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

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
        BaseWifiActivity.receiverCount = 0;
        BaseWifiActivity.lastWifiState = -1;
        wifiStateBroadcast(WifiManager.WIFI_STATE_ENABLED);
        StartUpTest.awaitStored((HeimoApp) app, Home.backend.modemConfigChecksum());
    }

    @After
    public void tearDown() {
        Home.close(shown);
        Home.backend.setError("/api/device", null);
    }

    /** Android keeps the Wi-Fi state as a sticky broadcast and hands it to each receiver that registers. */
    private void wifiStateBroadcast(int state) {
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    /** The activity the app started last (earlier ones dropped). */
    private Intent started() {
        Intent last = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    private static String target(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getDataString() != null ? intent.getDataString() : intent.getAction();
    }

    @Test
    public void anotherNetworkOpensTheErrorScreenAndStartingAgainReachesMainAgain() throws Exception {
        Home.openMain(shown, null);
        ActivityController<? extends Activity> main = shown.get(shown.size() - 1);
        // the user leaves the app and joins the neighbour's network
        main.pause();
        WifiInfo info = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        shadowOf(info).setSSID("\"Nachbar-WLAN\"");
        shadowOf(info).setBSSID("a4:2b:b0:11:22:33");
        main.resume();
        ShadowLooper.idleMainLooper();

        Intent error = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(WifiState.CONNECTED_CORRECT, error.getSerializableExtra("wifi_state"));
        ErrorActivity screen = Home.show(shown, ErrorActivity.class, error);
        assertEquals(app.getString(R.string.error_wrong_access_title), screen.tvTitle.getText().toString());
        assertEquals(app.getString(R.string.error_btn_start_again), screen.btnSecondary.getText().toString());

        ModemSessionTest.click(screen.btnSecondary);
        Intent restart = started();
        assertEquals(SplashActivity.class.getName(), target(restart));
        assertEquals(SecurityLevel.LEVEL_0, SessionModel.getInstance().getSecurityLevel());
        MainActivity again = Home.openMain(shown, restart);
        ShadowLooper.idleMainLooper();
        assertTrue(again.currentFragment() instanceof DevicesFragment);
    }

    @Test
    public void wifiSwitchedOffRestartsTheSessionFromTheErrorScreen() throws Exception {
        MainActivity main = Home.openMain(shown, null);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        wifiStateBroadcast(WifiManager.WIFI_STATE_DISABLED);

        Intent error = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WifiState.DISABLED, error.getSerializableExtra("wifi_state"));
        ErrorActivity screen = Home.show(shown, ErrorActivity.class, error);
        assertTrue(screen.isFinishing());
        assertEquals(SplashActivity.class.getName(), target(started()));
        assertEquals(SecurityLevel.LEVEL_0, SessionModel.getInstance().getSecurityLevel());
    }

    /** The splash's LoadDataActivity, until it starts another screen. */
    private Intent loadDataStarts() throws InterruptedException {
        Home.show(shown, SplashActivity.class, null);
        LoadDataActivity loading = Home.show(shown, LoadDataActivity.class, started());
        Home.await(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return started();
    }

    @Test
    public void backendErrorsAreExplainedByTheirCodeAndTheHomeButtonLeadsToMain() throws Exception {
        Home.backend.setError("/api/device", 500);
        BackendErrorActivity failed = Home.show(shown, BackendErrorActivity.class, loadDataStarts());
        assertEquals("Serverfehler", failed.tvResultTitle.getText().toString());
        ModemSessionTest.click(failed.findViewById(R.id.backend_error_btn_home));
        assertEquals(MainActivity.class.getName(), target(started()));

        // no answer at all: the app reports a timeout, which ends on the generic backend error
        Home.backend.setError("/api/device", 0);
        Intent error = loadDataStarts();
        assertEquals(ConnectionStatus.FAILURE_BACKEND_TIMEOUT, error.getSerializableExtra("modem_validation"));
        Home.show(shown, ErrorActivity.class, error);
        BackendErrorActivity timedOut = Home.show(shown, BackendErrorActivity.class, started());
        assertEquals("Service nicht erreichbar", timedOut.tvResultTitle.getText().toString());
    }

    @Test
    public void eachConnectionFailureIsExplainedWithItsButtonsAndTheirTargets() throws Exception {
        MainActivity main = Home.openMain(shown, null);
        String store = "market://details?id=" + app.getPackageName();
        // status, title, primary button, secondary button (0: none), where the primary button leads
        Object[][] screens = {
                {ConnectionStatus.FAILURE_WRONG_OPERATOR, R.string.error_no_customer_title, R.string.open_wifi_settings,
                        R.string.open_qr_code_scanner, Settings.ACTION_WIFI_SETTINGS},
                {ConnectionStatus.FAILURE_DEVICE_TYPE_NOT_SUPPORTED, R.string.error_not_supported_title, R.string.error_btn_change_modem,
                        R.string.supported_modems_tb_title, "https://www.telvano.example/modemwechsel"},
                {ConnectionStatus.FAILURE_MODEM_VIA_HDM_WRONG_SW_VERSION, R.string.info_b528_sw_update_required_title,
                        R.string.open_modem_settings, R.string.check_again, "http://127.0.0.1/html/update.html"},
                {ConnectionStatus.UPDATE_REQUIRED, R.string.error_update_required_title, R.string.error_btn_play_store, 0, store},
                {ConnectionStatus.FAILURE_NO_WIFI_CONNECTION, R.string.error_no_internet_connection_title, R.string.error_btn_retry,
                        R.string.open_wifi_settings, SplashActivity.class.getName()},
                {ConnectionStatus.FAILURE_TOO_MANY_SESSIONS, R.string.error_too_many_title, R.string.error_btn_retry,
                        R.string.open_wifi_settings, SplashActivity.class.getName()},
        };
        for (Object[] expected : screens) {
            main.openErrorScreen((ConnectionStatus) expected[0], null);
            ErrorActivity screen = Home.show(shown, ErrorActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
            assertEquals(app.getString((Integer) expected[1]), screen.tvTitle.getText().toString());
            assertEquals(app.getString((Integer) expected[2]), screen.btnPrimary.getText().toString());
            if ((Integer) expected[3] == 0) {
                assertNotEquals(View.VISIBLE, screen.btnSecondary.getVisibility());
            } else {
                assertEquals(app.getString((Integer) expected[3]), screen.btnSecondary.getText().toString());
            }
            started();
            ModemSessionTest.click(screen.btnPrimary);
            assertEquals(expected[0].toString(), expected[4], target(started()));
        }

        // a failed service call hands on to the backend error screen at once
        main.openErrorScreen(ConnectionStatus.FAILURE_BACKEND_ERROR, null);
        Home.show(shown, ErrorActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        Intent backendError = started();
        assertEquals(BackendErrorActivity.class.getName(), target(backendError));
        assertEquals(0, backendError.getIntExtra("backend_error_code", -1));
    }
}
