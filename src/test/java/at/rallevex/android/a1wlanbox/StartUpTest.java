package at.rallevex.android.a1wlanbox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.ralmevex.RalmeVexSync;
import d.y.c0;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: HeimoApp's start syncs the modem config with the backend (200 replaces, 304 keeps). */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(8089);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startStoresTheBackendsNewerConfigAndA304KeepsIt() throws Exception {
        HeimoApp app = (HeimoApp) RuntimeEnvironment.getApplication();
        String newest = backend.modemConfigChecksum();
        // onCreate sent the bundled config's checksum; the backend holds another one and answers 200
        await(() -> {
            try {
                return c0.b(app) != null && newest.equals(c0.b(app).getChecksum());
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(backend.requests.get(0).startsWith("GET /api/config?checksum="));

        int before = backend.requests.size();
        RalmeVexSync.syncRalmeVex(app, newest, app);
        await(() -> backend.requests.size() == before + 1);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // the 304 branch stores nothing and resets nothing
        assertEquals(newest, c0.b(app).getChecksum());
    }
}
