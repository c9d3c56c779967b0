package at.rallevex.android.a1wlanbox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.fasterxml.jackson.databind.node.ObjectNode;

import app.backend.BackendRepository;
import app.session.model.SessionModel;
import app.session.model.WifiScanState;
import d.y.c0;
import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.activity.LoginActivity;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import at.rallevex.android.a1wlanbox.common.enums.LoadDataAction;
import at.rallevex.android.a1wlanbox.common.pojo.ModemData;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.features.errors.ErrorActivity;
import at.rallevex.android.a1wlanbox.features.login.SecurityLoginActivity;
import at.rallevex.android.a1wlanbox.model.ErrorTypes;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.connection.ConnectionStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static at.rallevex.android.a1wlanbox.Home.show;
import static at.rallevex.android.a1wlanbox.Home.backend;
import static at.rallevex.android.a1wlanbox.Home.modem;
import static org.robolectric.Shadows.shadowOf;

/** The modem session from the splash, with the backend and modem stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ModemSessionTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Home.startServers();
        app = RuntimeEnvironment.getApplication();
        Home.joinWifi(app);
    }

    /** Screens brought up by a test; closed after it, so none of them acts on the next test's session. */
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    /** Clicks a view (ButterKnife's click listeners take one click per main-looper turn) and lets the main looper run. */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        Home.close(shown);
        Home.stopServers();
    }

    /** Runs the LoadDataActivity the splash starts until it finishes or starts another screen. */
    private LoadDataActivity loadData(Intent fromSplash) throws InterruptedException {
        LoadDataActivity loading = show(shown, LoadDataActivity.class, fromSplash);
        Home.await(() -> loading.isFinishing() || shadowOf(loading).peekNextStartedActivityForResult() != null);
        return loading;
    }

    /** The splash, and the LoadDataActivity intent it starts for its result. */
    private SplashActivity splash;

    private Intent splashStart() {
        splash = show(shown, SplashActivity.class, null);
        return shadowOf(splash).getNextStartedActivityForResult().intent;
    }

    /** A modem whose firmware does not tell its basic information: the app talks to it directly (HiLink mode). */
    private LoadDataActivity loadDataFromHiLinkModem() throws InterruptedException {
        modem.data.with("firmware").put("serves_basic_information", false);
        return loadData(splashStart());
    }

    /** Types the password into the LoginActivity LoadDataActivity opened and hands its result back. */
    private Intent enterModemPassword(LoadDataActivity loading, String password) {
        Intent loginIntent = shadowOf(loading).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = show(shown, LoginActivity.class, loginIntent);
        login.etPassword.setText(password);
        click(login.btnLogin);
        shadowOf(loading).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return loginIntent;
    }

    @Test
    public void aModemManagedByTheBackendIsIdentifiedAndTheSplashOpensMain() throws Exception {
        Intent start = splashStart();
        LoadDataActivity loading = loadData(start);

        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
        SessionModel session = SessionModel.getInstance();
        assertEquals(SecurityLevel.LEVEL_2, session.getSecurityLevel());
        assertFalse(session.hilink);
        assertEquals("B528s-23a", session.deviceType);
        assertEquals("06641234567", session.accessDto.getSubscriberId());
        shadowOf(splash).receiveResult(start, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** A phone set to a language with its own digits (Arabic): the backend's headers and the modem's address stay ASCII. */
    @Test
    public void underAnArabicLocaleTheAppReachesTheBackendAndTheModem() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            LoadDataActivity loading = loadDataFromHiLinkModem();
            enterModemPassword(loading, "Modem-4711");
            Home.await(loading::isFinishing);

            assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
            assertEquals(SecurityLevel.LEVEL_3, SessionModel.getInstance().getSecurityLevel());
            assertEquals("B528s-23a", SessionModel.getInstance().deviceType);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aModelTheConfigDoesNotListTakesTheUnsupportedModemPath() throws Exception {
        ((ObjectNode) backend.data.with("household").get("modem")).put("device_type", "XR-9000");
        LoadDataActivity loading = loadData(splashStart());

        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
        assertEquals(ErrorTypes.MODEM_NOT_SUPPORTED, SessionModel.getInstance().errorType);
        assertEquals(SecurityLevel.LEVEL_1, SessionModel.getInstance().getSecurityLevel());
    }

    @Test
    public void theDevicesScreenReloadsTheModemsAndTheMeshApsData() throws Exception {
        Home.await(loadData(splashStart())::isFinishing);
        // as DevicesFragment.openWifiData starts it, with the selected device's guid in WifiScanState
        Intent reload = new Intent(app, LoadDataActivity.class).putExtra("load_data_action", LoadDataAction.LOAD_DEVICE_DATA)
                .putExtra("load_current_wifi_data", true);
        Home.await(loadData(reload)::isFinishing);
        WifiScanState.getInstance().channel = 7;
        LoadDataActivity mesh = loadData(reload.putExtra("load_data_is_associated_device", true));
        Home.await(mesh::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(mesh).getResultCode());
        ModemData modemData = BackendRepository.getInstance().modemData;
        assertEquals(6, (int) modemData.getDevice().getData().getWifis().get("2_4_ghz").getChannel());
        assertEquals("e0:19:54:2a:47:21", modemData.getAssociatedDeviceData(7).getMeshData().getBssid());
        assertTrue(backend.requests.containsAll(List.of("GET /api/device/data", "GET /api/device/associated_devices/7/data")));
    }

    @Test
    public void aNewerAppVersionOffersTheUpdateAndIgnoringItConnects() throws Exception {
        backend.setAppVersions("3.2.0", "3.0.0");
        LoadDataActivity loading = show(shown, LoadDataActivity.class, splashStart());
        Home.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_update_available_title), shadowOf(update).getTitle().toString());

        click(update.getButton(AlertDialog.BUTTON_NEGATIVE));
        Home.await(loading::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
    }

    @Test
    public void aRequiredUpdateOpensTheErrorScreen() throws Exception {
        backend.setAppVersions("3.2.0", "3.2.0");
        LoadDataActivity loading = loadData(splashStart());

        Intent error = shadowOf(loading).getNextStartedActivityForResult().intent;
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(ConnectionStatus.UPDATE_REQUIRED, error.getSerializableExtra("modem_validation"));
    }

    @Test
    public void aHiLinkModemAsksForItsPasswordAndTheRightOneLogsInToLevel3() throws Exception {
        LoadDataActivity loading = loadDataFromHiLinkModem();
        Intent loginIntent = enterModemPassword(loading, "Modem-4711");
        assertNull(loginIntent.getStringExtra("error_msg"));
        Home.await(loading::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
        SessionModel session = SessionModel.getInstance();
        assertEquals(SecurityLevel.LEVEL_3, session.getSecurityLevel());
        assertTrue(session.hilink);
        assertEquals("B528s-23a", session.deviceType);
        assertEquals("Modem-4711", c0.a(app, Home.BSSID, "06641234567").getValue("user_password"));
        assertFalse(app.getSharedPreferences(Home.BSSID, 0).getAll().toString().contains("Modem-4711"));
    }

    @Test
    public void aWrongModemPasswordOpensTheLoginAgainWithTheWarning() throws Exception {
        LoadDataActivity loading = loadDataFromHiLinkModem();
        enterModemPassword(loading, "modem-4711");
        Home.await(() -> shadowOf(loading).peekNextStartedActivityForResult() != null);

        Intent again = shadowOf(loading).peekNextStartedActivityForResult().intent;
        LoginActivity login = show(shown, LoginActivity.class, again);
        assertEquals(View.VISIBLE, login.tvWarning.getVisibility());
        assertEquals(app.getString(R.string.login_wrong_credentials_warning), login.tvWarning.getText().toString());
        assertFalse(loading.isFinishing());
    }

    /** The customer login the app opens for a LEVEL_3 action, once the line is identified (backend mode). */
    private SecurityLoginActivity securityLogin(String password) throws InterruptedException {
        Home.await(loadData(splashStart())::isFinishing);
        SecurityLoginActivity login = show(shown, SecurityLoginActivity.class, null);
        assertEquals("kunde.muster", login.etUsername.getText().toString());
        login.etPassword.setText(password);
        click(login.btnLogin);
        return login;
    }

    @Test
    public void theCustomerLoginStoresTheCredentialsEncryptedAndReturnsOk() throws Exception {
        SecurityLoginActivity login = securityLogin("Sommer2019!");
        Home.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(SecurityLevel.LEVEL_3, SessionModel.getInstance().getSecurityLevel());
        assertEquals("kunde.muster", c0.a(app, "1234", "06641234567").getValue("security_login_username"));
        assertEquals("Sommer2019!", c0.a(app, "1235", "06641234567").getValue("security_login_password"));
        assertFalse(app.getSharedPreferences("1235", 0).getAll().toString().contains("Sommer2019!"));
    }

    @Test
    public void aRejectedCustomerLoginShowsTheHint() throws Exception {
        SecurityLoginActivity login = securityLogin("Winter2019!");
        Home.await(() -> login.tvLoginHint.getVisibility() == View.VISIBLE);

        assertEquals(app.getString(R.string.security_login_invalid_credentials_toast_message), login.tvLoginHint.getText().toString());
        assertFalse(login.isFinishing());
        assertEquals(SecurityLevel.LEVEL_2, SessionModel.getInstance().getSecurityLevel());
    }

    @Test
    public void anEmptyPasswordIsNotSent() throws Exception {
        SecurityLoginActivity login = securityLogin("");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertFalse(backend.requests.toString().contains("/api/auth/access"));
        assertEquals(View.GONE, login.tvLoginHint.getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theDataSecurityLetterGoesToTheAccountsEmail() throws Exception {
        SecurityLoginActivity login = securityLogin("");
        click(login.findViewById(R.id.security_login_btn_send_credentials));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Home.await(() -> login.progressBar.getVisibility() == View.GONE);

        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.data_security_letter_dialog_success_mail_text), message.getText().toString());
    }
}
