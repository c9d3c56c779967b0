package at.rallevex.android.a1wlanbox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ralmevex.RalmeVexSync;
import d.y.c0;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static at.rallevex.android.a1wlanbox.Home.await;

/** HeimoApp's start syncs the modem config with the backend (200 replaces, 304 keeps). */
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

    static void awaitStored(HeimoApp app, String checksum) throws InterruptedException {
        await(() -> {
            try {
                return c0.b(app) != null && checksum.equals(c0.b(app).getChecksum());
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void startStoresTheBackendsNewerConfigAndA304KeepsIt() throws Exception {
        HeimoApp app = (HeimoApp) RuntimeEnvironment.getApplication();
        String newest = backend.modemConfigChecksum();
        // onCreate sent the bundled config's checksum; the backend holds another one and answers 200
        awaitStored(app, newest);
        assertTrue(backend.requests.get(0).startsWith("GET /api/config?checksum="));

        int before = backend.requests.size();
        RalmeVexSync.syncRalmeVex(app, newest, app);
        await(() -> backend.requests.size() == before + 1);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // the 304 branch stores nothing and resets nothing
        assertEquals(newest, c0.b(app).getChecksum());
    }

    @Test
    public void aFailedSyncReachesTheErrorCallbackAndKeepsTheStoredConfig() throws Exception {
        HeimoApp app = (HeimoApp) RuntimeEnvironment.getApplication();
        String stored = backend.modemConfigChecksum();
        awaitStored(app, stored);
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        backend.stop();
        try {
            RalmeVexSync.syncRalmeVex(app, "older", errors::add);
            await(() -> !errors.isEmpty());
        } finally {
            backend = BackendStandIn.start(8089);
        }
        assertEquals(stored, c0.b(app).getChecksum());
    }
}
