package at.rallevex.android.a1wlanbox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendStandIn;
import standin.measurement.MeasurementBackendStandIn;
import standin.modem.HiLinkModemStandIn;
import standin.speedtest.SpeedTestServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric: the stand-in servers on 127.0.0.1 (backend on 8089, modem
 * at the Wi-Fi gateway on 80, measurement backend on 8090), the real HeimoApp, the phone on the modem's Wi-Fi, the launcher
 * activity from the manifest. Activities it starts are brought up as Android would, then
 * the screen that shows is printed and written to target/screenshot.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static BackendStandIn backend;
    private static HiLinkModemStandIn modem;
    private static MeasurementBackendStandIn measurement;
    private static SpeedTestServerStandIn speedTestServer;

    @BeforeClass
    public static void startServers() throws Exception {
        backend = BackendStandIn.start(8089);
        // the modem at the Wi-Fi gateway Home.joinWifi reports (127.0.0.1, port 80)
        modem = HiLinkModemStandIn.start(InetAddress.getLoopbackAddress(), 80);
        // the measurement SDK's backend, as its .cfg names it
        measurement = MeasurementBackendStandIn.start(8090);
        // the SDK's speed-test server, as the measurement backend's speed-test config names it
        speedTestServer = SpeedTestServerStandIn.start(8091);
    }

    @AfterClass
    public static void stopServers() {
        speedTestServer.stop();
        measurement.stop();
        modem.stop();
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // the phone: a returning user (onboarding seen, location on) joined to the modem's Wi-Fi
        Home.joinWifi(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = bringUp(intent);
        // activities started on the way are created as the system would; a finished one hands its
        // result to the activity that started it for a result
        Deque<Activity> callers = new ArrayDeque<>();
        Deque<Intent> forResult = new ArrayDeque<>();
        for (int hop = 0; hop < 12; hop++) {
            Activity current = shown;
            long end = System.currentTimeMillis() + 5000;
            while (!current.isFinishing() && shadowOf(current).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            ShadowActivity.IntentForResult forResultNext = shadowOf(current).getNextStartedActivityForResult();
            Intent started = shadowOf(current).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                System.out.println(current.getClass().getSimpleName() + " started " + started.getComponent().getShortClassName());
                if (forResultNext != null) {
                    callers.push(current);
                    forResult.push(forResultNext.intent);
                }
                shown = bringUp(started);
            } else if (current.isFinishing() && !callers.isEmpty()) {
                Activity caller = callers.pop();
                System.out.println(current.getClass().getSimpleName() + " finished with result " + shadowOf(current).getResultCode());
                shadowOf(caller).receiveResult(forResult.pop(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                shown = caller;
            } else {
                break;
            }
        }
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // Picasso hands loaded device pictures to the screen in batches, 200 ms of the looper clock apart, and fades them in
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        System.out.println("Backend requests: " + backend.requests);
        System.out.println("Modem requests: " + modem.requests);
        System.out.println("Screen: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        print(root, "  ");
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity bringUp(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
    }

    private static void print(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
