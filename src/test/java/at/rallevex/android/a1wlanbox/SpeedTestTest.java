package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.common.util.concurrent.Futures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import at.rallevex.android.a1wlanbox.activity.LoadDataActivity;
import at.rallevex.android.a1wlanbox.activity.SplashActivity;
import app.monitor.MonitorController;
import com.tm.speedtest.routers.RouterRegistry;
import com.tm.state.StateMachine;
import standin.measurement.MeasurementBackendStandIn;
import standin.speedtest.SpeedTestServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static at.rallevex.android.a1wlanbox.Home.await;
import static org.robolectric.Shadows.shadowOf;

/** The periodic speed test, scheduled after the line's access check, measured against the speed-test server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    private Application app;
    private MeasurementBackendStandIn measurement;
    private SpeedTestServerStandIn server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the worker runs on a thread of its own, as WorkManager runs it
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        Home.startServers();
        measurement = MeasurementBackendStandIn.start(8090);
        server = SpeedTestServerStandIn.start(8091);
        Home.joinWifi(app);
        ReflectionHelpers.setField(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(),
                "mSubtypeName", "");
        app.getSharedPreferences("WLANManager", 0).edit().putBoolean("sdk_first_start", false).putBoolean("sdk_opt_in", true)
                .putBoolean("sdk_personalized", true).putBoolean("sdk_info_never_show_again", true).commit();
        // the consent given then opted the SDK in
        MonitorController.instance.lifecycleTracker.optIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        server.stop();
        measurement.stop();
        Home.stopServers();
    }

    /** The first upload of this request type (2: speed test, 3: auto speed test) the measurement stand-in decoded. */
    static String awaitReport(MeasurementBackendStandIn backend, int type) throws InterruptedException {
        await(() -> backend.reports.stream().anyMatch(r -> r.path("type").asInt() == type));
        return backend.reports.stream().filter(r -> r.path("type").asInt() == type).findFirst().get().path("content").asText();
    }

    /** A number of the report: the digits after the given tag, e.g. "vol{" in "vol{26214400}". */
    static long value(String report, String tag) {
        Matcher m = Pattern.compile(Pattern.quote(tag) + "(\\d+)").matcher(report);
        assertTrue(tag + " in " + report, m.find());
        return Long.parseLong(m.group(1));
    }

    @Test
    public void theAccessCheckSchedulesThePeriodicTestWhichMeasuresTheServerAndUploads() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent start = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        LoadDataActivity loading = Robolectric.buildActivity(LoadDataActivity.class, start).setup().get();
        // the line's access check started the SDK; it loads the backend's config, which holds the speed-test settings
        await(() -> loading.isFinishing() && MonitorController.getPreferences().getConfigId() == 2019092707L);
        assertEquals(StateMachine.State.ACTIVE, MonitorController.instance.eventDispatcher.getState());

        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("WORKER_NAME").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(TimeUnit.MINUTES.toMillis(480), work.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        // the last upload of the measurements was 16 minutes ago: the finished test uploads them again
        MonitorController.instance.eventHandler.plmTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(16);
        int uploads = measurement.reports.size();
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.get(0).getId());
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work.get(0).getId());

        String result = awaitReport(measurement, 2);
        assertTrue(result.contains("url{http://localhost:8091/testfolder/testvec_100M.bin}"));
        // the runner transferred the config's 25 MB each way (as the server counted it); the rates (kbit/s) come from the volumes
        String download = result.substring(result.indexOf("SpeedTestDL{"), result.indexOf("SpeedTestUL{"));
        String upload = result.substring(result.indexOf("SpeedTestUL{"), result.indexOf("PingHTTP{"));
        assertTrue(value(download, "vol{") >= 25 << 20 && value(download, "vol{") <= server.bytesSent.get());
        assertTrue(value(upload, "vol{") >= 25 << 20 && server.bytesReceived.get() >= 24 << 20);
        assertEquals(value(download, "vol{") * 8 / value(download, "dur{"), value(download, "clientResultAvg{"));
        assertEquals(value(upload, "vol{") * 8 / value(upload, "dur{"), value(upload, "clientResultAvg{"));
        // five HTTP pings of the server, and the router's line data from the modem at the gateway
        assertEquals(5, server.requests.stream().filter("GET /ping"::equals).count());
        assertTrue(result.contains("PingHTTP{v{3}url{http://localhost:8091/ping}"));
        assertTrue(result.contains("UPnP{"));
        assertEquals(RouterRegistry.RouterType.TELBEVIA, RouterRegistry.getInstance().lookup(Home.BSSID));
        // ICMP runs the system's ping; where the machine has none, the stage's error is in the report
        assertTrue(result.contains("PingGW{v{3}url{127.0.0.1}"));
        await(() -> measurement.reports.stream().skip(uploads).anyMatch(r -> r.path("content").asText().startsWith("session{")));
        // the work has ended and waits for its next period
        await(() -> Futures.getUnchecked(WorkManager.getInstance(app).getWorkInfoById(work.get(0).getId())).getState() == WorkInfo.State.ENQUEUED);

        // the next period, on the same pool thread, with the server down: the test goes on after the download's error and ends;
        // a connect on a new connection fails with 502, one on a connection kept alive from the first period with 503
        server.stop();
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.get(0).getId());
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work.get(0).getId());
        await(() -> measurement.reports.stream().filter(r -> r.path("type").asInt() == 2).count() == 2);
        String failed = measurement.reports.stream().filter(r -> r.path("type").asInt() == 2).skip(1).findFirst().get().path("content").asText();
        String failedDownload = failed.substring(failed.indexOf("SpeedTestDL{"), failed.indexOf("SpeedTestUL{"));
        assertTrue(failedDownload, failedDownload.contains("vol{0}")
                && failedDownload.matches("(?s).*errorCode\\{50[23]\\}errorMsg\\{Connection refused\\}.*"));
        await(() -> Futures.getUnchecked(WorkManager.getInstance(app).getWorkInfoById(work.get(0).getId())).getState() == WorkInfo.State.ENQUEUED);
    }
}
