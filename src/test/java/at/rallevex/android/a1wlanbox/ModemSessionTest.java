package at.rallevex.android.a1wlanbox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import app.session.model.SessionModel;
import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import at.rallevex.android.a1wlanbox.features.dashboard.MainActivity;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import standin.backend.BackendStandIn;
import standin.modem.HiLinkModemStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    @Test
    public void aModemManagedByTheBackendIsIdentifiedAndTheSplashOpensMain() throws Exception {
        modem.data.with("firmware").put("serves_basic_information", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent start = shadowOf(splash).getNextStartedActivityForResult().intent;
        LoadDataActivity loading = loadData(start);

        assertEquals(Activity.RESULT_OK, shadowOf(loading).getResultCode());
        SessionModel session = SessionModel.getInstance();
        assertEquals(SecurityLevel.LEVEL_2, session.getSecurityLevel());
        assertFalse(session.hilink);
        assertEquals("B528s-23a", session.deviceType);
        assertEquals("06641234567", session.accessDto.getSubscriberId());
        shadowOf(splash).receiveResult(start, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        System.out.println("backend " + backend.requests + "\nmodem " + modem.requests);
    }
}
