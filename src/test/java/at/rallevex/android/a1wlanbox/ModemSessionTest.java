package at.rallevex.android.a1wlanbox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import app.session.model.SessionModel;
import d.y.c0;
import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.activity.LoginActivity;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import standin.backend.BackendStandIn;
import standin.modem.HiLinkModemStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-7: the modem session from the splash, with the backend and modem stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ModemSessionTest {
    private Application app;
    private BackendStandIn backend;
    private HiLinkModemStandIn modem;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(8089);
        modem = HiLinkModemStandIn.start(InetAddress.getLoopbackAddress(), 80);
        app = RuntimeEnvironment.getApplication();
        Home.joinWifi(app);
    }

    @After
    public void tearDown() {
        modem.stop();
        backend.stop();
    }

    /** Runs the LoadDataActivity the splash starts until it finishes or starts another screen. */
    private LoadDataActivity loadData(Intent fromSplash) throws InterruptedException {
        LoadDataActivity loading = Robolectric.buildActivity(LoadDataActivity.class, fromSplash).setup().get();
        StartUpTest.await(() -> loading.isFinishing() || shadowOf(loading).peekNextStartedActivityForResult() != null);
        return loading;
    }

    /** The splash, and the LoadDataActivity intent it starts for its result. */
    private SplashActivity splash;

    private Intent splashStart() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivityForResult().intent;
    }

    /** Types the password into the LoginActivity LoadDataActivity opened and hands its result back. */
    private Intent enterModemPassword(LoadDataActivity loading, String password) {
        Intent loginIntent = shadowOf(loading).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        login.etPassword.setText(password);
        login.btnLogin.performClick();
        shadowOf(loading).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return loginIntent;
    }

    @Test
    public void aModemManagedByTheBackendIsIdentifiedAndTheSplashOpensMain() throws Exception {
        modem.data.with("firmware").put("serves_basic_information", true);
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

    @Test
    public void aHiLinkModemAsksForItsPasswordAndTheRightOneLogsInToLevel3() throws Exception {
        LoadDataActivity loading = loadData(splashStart());
        Intent loginIntent = enterModemPassword(loading, "Modem-4711");
        assertNull(loginIntent.getStringExtra("error_msg"));
        StartUpTest.await(loading::isFinishing);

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
        LoadDataActivity loading = loadData(splashStart());
        enterModemPassword(loading, "modem-4711");
        StartUpTest.await(() -> shadowOf(loading).peekNextStartedActivityForResult() != null);

        Intent again = shadowOf(loading).peekNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        assertEquals(View.VISIBLE, login.tvWarning.getVisibility());
        assertEquals(app.getString(R.string.login_wrong_credentials_warning), login.tvWarning.getText().toString());
        assertFalse(loading.isFinishing());
    }
}
