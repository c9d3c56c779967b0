package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.monitor.MonitorController;
import app.speedtest.SpeedTestConfig;
import app.taltenex.model.result.DataTransferResult;
import app.taltenex.model.result.TestResult;
import app.ui.misc.IxneBexManager;
import com.ixvoza.ixnebex.speedtest.SpeedTest;
import com.ixvoza.ixnebex.speedtest.SpeedTestListener;
import com.tm.speedtest.routers.RouterRegistry;
import com.tm.state.StateMachine;
import standin.measurement.MeasurementBackendStandIn;
import standin.speedtest.SpeedTestServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network test engine's error paths, through the SDK's speed test as an SDK caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestRunnerTest {
    private Application app;
    private MeasurementBackendStandIn measurement;
    private SpeedTestServerStandIn server;
    /** What the caller's listener heard, e.g. "finished DOWNLOAD 0.0", "cancelled CANCELED_ERROR". */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private SpeedTest speedTest;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Home.joinWifi(app);
        measurement = MonitoringTest.sdkEnvironment(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        IxneBexManager.getInstance().startWithNumber(app, "436641234567");
        Home.await(() -> MonitorController.instance.eventDispatcher.getState() == StateMachine.State.ACTIVE);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        measurement.stop();
    }

    /** Starts a speed test with these settings on a thread of the caller's, as an app would. */
    private void start(String settings, boolean cancelOnProgress) throws Exception {
        heard.clear();
        SpeedTestConfig config = new SpeedTestConfig();
        config.updateFromJson(new JSONObject(settings));
        HandlerThread caller = new HandlerThread("caller");
        caller.start();
        new Handler(caller.getLooper()).post(() -> {
            speedTest = new SpeedTest(app, new SpeedTestListener() {
                public void onSpeedtestDidStart(String id) {
                    heard.add("started");
                }

                public void onSpeedtestDidCancel(String id, CancelReason reason) {
                    heard.add("cancelled " + reason);
                }

                public void onSpeedtestDidFinish(String id) {
                    heard.add("finished");
                }

                public void onTaskStarted(SpeedTest.TaskType type) {
                }

                public void onTaskProgress(SpeedTest.TaskType type, double progress, double result) {
                    if (cancelOnProgress && type == SpeedTest.TaskType.DOWNLOAD) {
                        speedTest.cancelSpeedtest();
                    }
                }

                public void onTaskFinished(SpeedTest.TaskType type, TestResult result) {
                    heard.add("finished " + type + (result instanceof DataTransferResult ? " " + ((DataTransferResult) result).throughput : ""));
                }

                public void onServerRequestDidStart() {
                }

                public void onServerRequestDidFinish() {
                }

                public void onSpeedTestNotStarted(SkipReason reason) {
                    heard.add("not started " + reason);
                }

                public WebView getWebView() {
                    return null;
                }
            }, config);
            speedTest.startSpeedtest();
        });
    }

    /** The runner's error paths, one SDK session (its singletons live as long as the process). */
    @Test
    public void unreachableServersACancelAndASilentRouterEndTheTestAsTheRunnerSays() throws Exception {
        // no server in the speed-test config: the test does not start
        JsonNode servers = measurement.data.remove("speedtest");
        start("{'tm.core.st.flag.dl': 1}", false);
        Home.await(() -> heard.contains("not started SERVER_NOT_AVAILABLE"));

        // the server is named but does not answer: the download fails to connect (502) and the test ends with the error
        measurement.data.set("speedtest", servers);
        start("{'tm.core.st.flag.dl': 1, 'tm.core.st.flag.ul': 1, 'tm.core.st.flag.exitonerror': 1}", false);
        Home.await(() -> heard.contains("cancelled CANCELED_ERROR"));
        assertEquals(List.of("started", "finished DOWNLOAD 0.0", "cancelled CANCELED_ERROR"), heard);
        String report = SpeedTestTest.awaitReport(measurement, 2);
        assertTrue(report.contains("vol{0}") && report.contains("errorCode{502}errorMsg{Connection refused}"));

        // the caller cancels during the download: the transfer stops, the cancel is reported once, no upload follows
        server = SpeedTestServerStandIn.start(8091);
        start("{'tm.core.st.flag.dl': 1, 'tm.core.st.flag.ul': 1, 'core.st.dl.file.wifi': '/testfolder/testvec_2000M.bin',"
                + " 'core.st.dl.mb.max.wifi': 2000}", true);
        Home.await(() -> heard.contains("cancelled CANCELED_BY_USER"));
        MonitoringTest.idle(1000);
        long sent = server.bytesSent.get();
        MonitoringTest.idle(1000);
        assertEquals(sent, server.bytesSent.get());
        assertTrue(sent < 2000L << 20);
        assertEquals(List.of("started", "cancelled CANCELED_BY_USER"), heard);
        assertFalse(server.requests.contains("POST /upload"));

        // no modem at the gateway: neither the UPnP nor the HTTP status query is answered
        int reports = measurement.reports.size();
        start("{'tm.core.st.flag.ping': 1, 'tm.core.st.iad.tae': 1}", false);
        Home.await(() -> heard.contains("finished"));
        assertEquals(List.of("started", "finished PING_ICMP", "finished"), heard);
        assertEquals(RouterRegistry.RouterType.NOT_SUPPORTED, RouterRegistry.getInstance().lookup(Home.BSSID));
        Home.await(() -> measurement.reports.size() > reports);
        report = measurement.reports.get(measurement.reports.size() - 1).path("content").asText();
        assertTrue(report.contains("PingGW{v{3}url{127.0.0.1}"));
        assertFalse(report.contains("UPnP{") || report.contains("IADHttp{"));
    }
}
