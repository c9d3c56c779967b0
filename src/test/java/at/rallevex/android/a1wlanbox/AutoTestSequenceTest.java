package at.rallevex.android.a1wlanbox;

import android.Manifest;
import android.app.Application;
import android.util.Base64;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.cache.PrefStore;
import app.ixnebex.speedtest.TransmissionFailureLogger;
import app.monitor.MonitorController;
import app.taltenex.callback.ResultCallbackAdapter;
import app.ui.misc.IxneBexManager;
import com.tm.state.StateMachine;
import standin.measurement.MeasurementBackendStandIn;
import standin.speedtest.SpeedTestServerStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An auto-test task of the backend's task list runs its sequence: speed test, data transmission, call. */
@RunWith(RobolectricTestRunner.class)
public class AutoTestSequenceTest {
    private Application app;
    private MeasurementBackendStandIn measurement;
    private SpeedTestServerStandIn server;

    /**
     * The measurement stand-in serves this task list (one task, active from a minute ago for two hours); the SDK
     * starts personalised and, once its session runs, the app uploads the measurements: the answer names the task list.
     */
    static MeasurementBackendStandIn startSdkWithTask(Application app, String task) throws Exception {
        Home.joinWifi(app);
        MeasurementBackendStandIn measurement = MonitoringTest.sdkEnvironment(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.CALL_PHONE);
        String tasks = "{'id': 2, 'tasks': [" + task.replace("{'type'", "{'start_long': " + (System.currentTimeMillis() - 60000)
                + ", 'dur_min': 120, 'type'") + "]}";
        measurement.data.set("tasks", new ObjectMapper().readTree(tasks.replace('\'', '"')));
        IxneBexManager.getInstance().startWithNumber(app, "436641234567");
        Home.await(() -> MonitorController.instance.eventDispatcher.getState() == StateMachine.State.ACTIVE
                && MonitorController.instance.session != null);
        MonitorController.instance.upload(new ResultCallbackAdapter(new TransmissionFailureLogger()));
        return measurement;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SpeedTestServerStandIn.start(8091);
        // the sequence's alarms go off as Android's clock passes them
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @After
    public void tearDown() {
        server.stop();
        measurement.stop();
    }

    /** The auto-test records the SDK logged for the upload (LOGAT metadata), decoded: "type|task id|...". */
    private static String records(String report) {
        StringBuilder records = new StringBuilder();
        Matcher m = Pattern.compile("e\\d+\\{([A-Za-z0-9+/=]+)}").matcher(report.substring(report.indexOf("LOGAT{")));
        while (m.find()) {
            records.append(new String(Base64.decode(m.group(1), Base64.NO_WRAP))).append('\n');
        }
        return records.toString();
    }

    @Test
    public void theSequenceRunsTheSpeedTestTheDataTransmissionAndTheCallAndRecordsTheirResults() throws Exception {
        measurement = startSdkWithTask(app, "{'type': 'autotest_task', 'id': '7', 'name': 'sequence', 'KEY_TASKS_AUTO_START': 1,"
                + " 'auto_cfg': {'core.auto.cfg.seq.queued': 1, 'core.auto.cfg.seq.tasks': ["
                + "{'core.auto.cfg.task.type': 1, 'core.auto.cfg.task.id': 71, 'core.auto.cfg.task.rnd': 1, 'core.auto.cfg.task.exeper': 1000,"
                + " 'core.auto.cfg.task.st': {'tm.core.st.flag.dl': 1, 'tm.core.st.flag.httping': 1, 'tm.core.st.typename': 'automatic',"
                + " 'core.st.dl.mb.max.wifi': 8}},"
                + "{'core.auto.cfg.task.type': 3, 'core.auto.cfg.task.id': 72, 'core.auto.cfg.task.rnd': 2, 'core.auto.cfg.task.exeper': 1000},"
                + "{'core.auto.cfg.task.type': 2, 'core.auto.cfg.task.id': 73, 'core.auto.cfg.task.rnd': 3, 'core.auto.cfg.task.exeper': 1000,"
                + " 'core.auto.cfg.task.call': {'core.call.gen': 0, 'core.call.mo.num': '+436641234567', 'core.call.mo.dur': 2}}]}}");

        // the speed test of the sequence measured the server and went up as an automatic test
        String speedTest = SpeedTestTest.awaitReport(measurement, 3);
        assertTrue(speedTest.contains("stType{automatic}") && speedTest.contains("PingHTTP{v{3}url{http://localhost:8091/ping}"));
        long downloaded = SpeedTestTest.value(speedTest.substring(speedTest.indexOf("SpeedTestDL{")), "vol{");
        assertTrue(downloaded >= 8 << 20 && downloaded <= server.bytesSent.get());
        // each task's record reaches the next transmission: speed test and data transmission done, the call refused on
        // this API level (the hidden telephony calls exist up to API 26 only): run condition failed (4)
        Home.await(() -> measurement.reports.stream().anyMatch(r -> r.path("content").asText().contains("LOGAT{")
                && records(r.path("content").asText()).contains("|73|")));
        String records = records(measurement.reports.stream().filter(r -> r.path("content").asText().contains("LOGAT{"))
                .reduce((first, last) -> last).get().path("content").asText());
        assertTrue(records, Pattern.compile("^1\\|71\\|[^|]+\\|[^|]+\\|1\\|1\\|", Pattern.MULTILINE).matcher(records).find());
        assertTrue(records, Pattern.compile("^3\\|72\\|[^|]+\\|[^|]+\\|1\\|", Pattern.MULTILINE).matcher(records).find());
        assertTrue(records, Pattern.compile("^2\\|73\\|[^|]+\\|[^|]+\\|1\\|4\\|.*\\|\\+436641234567\\|", Pattern.MULTILINE).matcher(records).find());
        // and the sequence's counters (it repeats while its window lasts): successes, and only failures for the call
        assertTrue(PrefStore.getInt2("CNT_SUCCESS_71", 0) > 0 && PrefStore.getInt2("CNT_SUCCESS_72", 0) > 0);
        assertTrue(PrefStore.getInt2("CNT_FAIL_73", 0) > 0 && PrefStore.getInt2("CNT_SUCCESS_73", 0) == 0);
    }
}
