package at.rallevex.android.a1wlanbox;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.autotest.BatteryLimitConfig;
import app.scheduler2.Schedulers;
import app.speedtest.SpeedTestConfig;
import at.rallevex.android.a1wlanbox.common.enums.WifiSecurityMode;
import d.y.c0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Rules the jobs rest on: a speed-test config handed on as JSON, the SDK's schedulers, the Wi-Fi password store. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** An auto test copies the cached speed-test config through its JSON: the web pages and their JavaScript stay. */
    @Test
    public void aConfigHandedOnAsJsonKeepsItsWebPagesAndTheirJavaScript() throws Exception {
        SpeedTestConfig cached = new SpeedTestConfig();
        cached.updateFromJson(new JSONObject("{'core.st.webpages': ['https://wetter.example.at/'], 'core.st.webpages.jsenable': 1}"));
        BatteryLimitConfig copy = new BatteryLimitConfig(cached.toJson());
        assertArrayEquals(new String[]{"https://wetter.example.at/"}, copy.getStringArray("core.st.webpages", null));
        assertTrue(copy.isWebpagesJsEnabled());
    }

    /** The SDK is switched off and at once on again, before the pause reached the scheduler's thread: it keeps running. */
    @Test
    public void aResumeRightAfterAPauseKeepsTheSchedulerRunning() throws Exception {
        CountDownLatch busy = new CountDownLatch(1);
        Schedulers.getComputation().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Schedulers.pause();
        Schedulers.resume();
        CountDownLatch ran = new CountDownLatch(1);
        Schedulers.getComputation().execute(ran::countDown);
        busy.countDown();
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }

    /** The same password kept for two Wi-Fis is stored unalike, and each reads back. */
    @Test
    public void equalPasswordsAreStoredUnalikeAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        c0.a(app, 7, "Garten", "436641234567", "Sommer 2026!", WifiSecurityMode.WPA);
        c0.a(app, 7, "Keller", "436641234567", "Sommer 2026!", WifiSecurityMode.WPA);
        assertEquals("Sommer 2026!", c0.a(app, 7, "Garten", "436641234567", WifiSecurityMode.WPA));
        assertEquals("Sommer 2026!", c0.a(app, 7, "Keller", "436641234567", WifiSecurityMode.WPA));
        assertNotEquals(app.getSharedPreferences(c0.a(7, "Garten"), Context.MODE_PRIVATE).getAll(),
                app.getSharedPreferences(c0.a(7, "Keller"), Context.MODE_PRIVATE).getAll());
    }
}
