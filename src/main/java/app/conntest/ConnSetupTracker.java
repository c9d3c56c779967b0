/*
 * Decides when a connectivity probe is due, runs it on a background thread, and records each
 * outcome both as a tagged metadata string and as a row in the ConnectTest table. requestTest is
 * the entry point: it snapshots network, roaming, doze and service state, and when permitted adds
 * a PRE entry to the timeline. It then either starts the fetch through startConnTest or reports at
 * once with an empty ProbeResult. reportConnection adds a POST entry, derives the post-test state,
 * builds the report string, saves the table row and removes the listener that startConnTest
 * registered. Signal samples arriving through onSignalEvent in between are kept for the report and
 * the row.
 */
package app.conntest;

import android.location.Location;
import android.os.Build;

import app.cache.PrefEditor;
import app.cache.PrefStore;
import app.telephony.cell.CellState;
import app.monitor2.CellEventListener;
import app.location.Clock;
import app.location.LocationHelper;
import app.monitor.MeasurementManager;
import app.monitor.MonitorController;
import app.monitor.Reportable;
import app.events.IncidentTicketManager;
import app.qos.QosTracker;
import app.qos.ServiceStateLogger;
import app.json.JsonObject;
import app.router.query.ProbeResult;
import app.task.PlaceholderTask;
import app.task.TaskManager;
import sdk.telephony.NetworkPermissionSource;
import sdk.telephony.TelephonyInfo;
import telemetry.util.ByteCodec;
import telemetry.util.TelemetryUtils;
import app.util.TimeUtils;

import com.tm.radio.RadioAccessMapper.RadioAccess;
import com.tm.cellinfo.CellSample;
import com.tm.device.DeviceInfo;
import com.tm.events.EnvStage;
import com.tm.network.NetworkUtils;
import com.tm.radio.signal.SignalStrength2;
import com.tm.radio.ServiceStateInfo;
import com.tm.telemetry.TotalTrafficTracker;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Runs connection setup tests and reports their outcome under the "ConnSetups" tag,
 * together with a row in the ConnectTest table.
 */
public class ConnSetupTracker implements Reportable, CellEventListener {

    /**
     * Parent monitor that drives this test.
     */
    public final MonitorController host;
    /**
     * Measurement session whose incident manager and state logger are consulted while reporting;
     * distinct from the session read from MonitorController.instance inside buildConnectionReport.
     */
    public final MeasurementManager session;
    /**
     * Timestamp of the most recent test initiation.
     */
    public long lastTestTime;
    /**
     * {@link Clock#elapsedRealtime()} value at the most recent test initiation.
     */
    public long lastCheckTime;
    /**
     * Milliseconds elapsed since the previous test execution.
     */
    public long elapsedSinceLast;
    /**
     * Milliseconds elapsed since {@link #lastCheckTime}.
     */
    public long elapsedSincePrev;
    /**
     * Network state after the test, reported as "atpost".
     */
    public int serviceState;
    /**
     * Network state when the test was requested, reported as "atpre".
     */
    public int networkType;
    /**
     * 1 or 0, set in requestTest from NetworkUtils.isWifiConnected(); a nonzero value sets
     * networkType to 0, requires the mobile conn-test permission and lets findConnTask consult the
     * fallback task.
     */
    public int mobileConnected;
    /**
     * 1 or 0, set in requestTest from NetworkUtils.isActiveNetworkOfType(true); a nonzero value
     * sets networkType to 1, requires the wifi conn-test permission and makes findConnTask use the
     * active task.
     */
    public int wifiConnected;
    /**
     * Set to 1 iff device is connected to a roaming network.
     */
    public int roamingEnabled;
    /**
     * State from {@link ServiceStateInfo#getState()} at the last test request; a value of 1
     * skips the network probe.
     */
    public int airplaneState;
    /**
     * Set to the latest signal sample that supports the data state.
     */
    public SignalStrength2 signalInfo = null;
    /**
     * Custom tag associated with the connection status check
     */
    public String tagValue = null;
    /**
     * Set to true if the device is/was in DOZE mode at the last test request.
     */
    public boolean dozeMode = false;

    /**
     * We iterate over this map to sample intermediate states and values during a connectivity
     * status change.
     */
    public TreeMap<Long, String> timeline = new TreeMap<>();
    /**
     * Title returned by getTitle, built once from the URL preference at construction, so later
     * changes to core.conntest.url are used by startConnTest but not reflected here.
     */
    public final String paramString;

    /**
     * Backdates both reference times by 1*60*60*500 = 1,800,000 ms (30 minutes), so the first
     * elapsedSincePrev is at least 30 minutes, then registers the tracker with the monitor's map
     * store.
     */
    public ConnSetupTracker(MeasurementManager session, MonitorController monitor) {
        this.host = monitor;
        this.session = session;
        this.lastTestTime = Clock.uptimeMillis() - 1 * 60 * 60 * 500;
        this.lastCheckTime = Clock.elapsedRealtime() - 1 * 60 * 60 * 500;
        String url = MonitorController.getPreferences().getString("core.conntest.url",
                "https://www.google.com/favicon.ico");
        this.paramString = "v{10}url{" + url + "}";
        monitor.mapStore.register(this);
    }

    /**
     * Registers this tracker as a listener for the duration of the probe (reportConnection removes
     * it), clears the held signal so only samples received from now on count, raises an alarm and
     * launches the URL fetch on a new thread. The task lookup uses the connectivity flags captured
     * by the latest requestTest.
     */
    public void startConnTest(long dateTs) {
        host.triggerManager.locationObservable.addListener(this);
        signalInfo = null;
        // A deleted matching task raises alarm 3; otherwise the permission checker's location
        // mode, if it has one, is used as the alarm code.
        PlaceholderTask ct = findConnTask(Clock.currentTimeMillis(), wifiConnected, mobileConnected);
        if (ct != null && ct.deleted) {
            host.handleAlarm(3);
        } else if (MonitorController.getPermissionChecker().hasConnTestLocationMode()) {
            host.handleAlarm(MonitorController.getPermissionChecker().getConnTestLocationMode());
        }
        // The URL is read from preferences again here, so it may differ from the one captured in
        // paramString.
        UrlFetchTask conntestTask = new UrlFetchTask(this,
                MonitorController.getPreferences().getString("core.conntest.url",
                        "https://www.google.com/favicon.ico"), dateTs);
        new Thread(conntestTask).start();
    }

    /**
     * Writes one ConnectTest row for the probe and then prunes old rows. Serving cell identity and
     * network type need the phone-state permission; without it they are stored as an empty string
     * and 0. Nothing is written when the monitor has no storage.
     */
    public final void saveConnectTest(final ProbeResult pingResult, long dateTs) {
        RadioAccess cellularTech = RadioAccess.UNKNOWN;
        CellState servState = null;
        Location loc;
        long encodedLoc = 0;
        int boost = -1;
        TelephonyInfo marker = DeviceInfo.getMarker();
        if (MonitorController.getPermissionManager().isPhoneStateGranted()) {
            servState = MonitorController.getFeatureInfo(marker);
        }
        loc = LocationHelper.getBestLastKnownLocation();
        // A location is used only if its fix is under 2 * 60 * 1000 = 120,000 ms old; otherwise 0
        // is stored as the encoded location.
        if (loc != null && Clock.currentTimeMillis() - loc.getTime() < 2 * 60 * 1000) {
            encodedLoc = ByteCodec.encodeLocation(loc.getLatitude(), loc.getLongitude());
            loc.getAccuracy();
            loc.hasAccuracy();
            loc.getProvider();
        }
        // -1 is stored as the signal level when no DATA-capable sample is held.
        if (signalInfo != null) {
            boost = signalInfo.getLevel();
        }
        Set<CellSample.DataState> dataStates = new HashSet<>();
        dataStates.add(CellSample.DataState.UNKNOWN);
        Clock.currentTimeMillis();
        NetworkUtils.getNetworkInfoCurrent();
        String curServingCellId = servState == null ? "" : servState.cellIdentity.formatPlmn();
        int ltcId = servState == null ? 0 : servState.getNetworkType();
        int rc = pingResult.errorCode;
        int lat = pingResult.totalTime;
        int jit = pingResult.jitter;
        int st = pingResult.statusCode;
        String URL = pingResult.probeUrl;
        int activityType;
        // networkType 0 is the value requestTest sets when mobileConnected is nonzero; it is
        // stored as the WIFI code, and every other state (1, 2, -1) as the current cellular
        // network type code.
        if (networkType == 0) {
            activityType = RadioAccess.WIFI.getCode();
        } else {
            activityType = NetworkUtils.getCellularNetworkType().code;
        }
        TotalTrafficTracker storage = MonitorController.instance.storage;
        if (storage != null) {
            try {
                // Column order: timestamp, cell id, network type, full cell state text, encoded
                // location, signal level, error code, jitter, total time, activity type. An insert
                // failure is reported and does not stop the pruning below.
                storage.insertStatement.bindLong(1, dateTs);
                storage.insertStatement.bindString(2, curServingCellId);
                storage.insertStatement.bindLong(3, ltcId);
                storage.insertStatement.bindString(4, servState == null ? "" : servState.toString());
                storage.insertStatement.bindLong(5, encodedLoc);
                storage.insertStatement.bindLong(6, boost);
                storage.insertStatement.bindLong(7, rc);
                storage.insertStatement.bindLong(8, jit);
                storage.insertStatement.bindLong(9, lat);
                storage.insertStatement.bindLong(10, activityType);
                storage.insertStatement.executeInsert();
            } catch (Exception e) {
                MonitorController.reportException(e);
            }
            try {
                // drop rows older than 60 days, counted from local midnight
                long now = Clock.currentTimeMillis();
                long localNow = now + TimeZone.getDefault().getOffset(now);
                // Shifting by the zone offset and taking the remainder modulo 86,400,000 truncates
                // to local midnight; e.g. localNow of 100 days plus 3 hours gives a cutoff of
                // exactly 40 days, so the current partial day plus 60 whole days are kept.
                long cutoff = localNow - localNow % 86400000L - 60 * 86400000L;
                storage.database.delete("ConnectTest", "dtTs < ? ", new String[]{String.valueOf(cutoff)});
            } catch (Exception e) {
                MonitorController.reportException(e);
            }
        }
    }

    @Override
    public String getTitle() {
        return paramString;
    }


    /**
     * Finishes a test, both after a probe and directly from requestTest with an empty ProbeResult
     * when no probe could run. Any exception is reported and skips the remaining steps, including
     * listener removal and the row insert.
     */
    public void reportConnection(long dateTs, ProbeResult pingResult) {
        try {
            buildReport(EnvStage.POST, dateTs);
            int wifiState = NetworkUtils.isWifiConnected() ? 1 : 0;
            int mobileState = NetworkUtils.isNetworkConnected() ? 1 : 0;
            // Later checks override earlier ones: a connected mobile network wins over wifi and
            // airplane state 1 wins over both, e.g. both connected in airplane state gives -1,
            // while neither connected leaves 2.
            serviceState = 2;
            if (wifiState > 0) {
                serviceState = 0;
            }
            if (mobileState > 0) {
                serviceState = 1;
            }
            if (airplaneState == 1) {
                serviceState = -1;
            }
            host.triggerManager.locationObservable.removeListener(this);
            buildConnectionReport(pingResult, dateTs);
            saveConnectTest(pingResult, dateTs);
            // A zero total time while a network still reports connected asks the incident manager,
            // if there is one, to check location with code 3.
            if (pingResult.totalTime == 0 &&
                        NetworkUtils.isNetworkConnected()) {
                IncidentTicketManager ticketManager = session.incidentManager;
                if (ticketManager != null) {
                    ticketManager.checkLocation(3);
                }
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    /**
     * Assembles the nested brace-delimited record stored under ConnSetups; sections appear in a
     * fixed order, and the optional ones (lcells, ross, tg, tsk) are omitted when their source is
     * absent.
     */
    public final void buildConnectionReport(ProbeResult pingResult, long dateTs) {
        StringBuilder str = new StringBuilder("conn{");
        str.append("v{" + 2 + "}");
        str.append(pingResult.probeId);
        str.append("atpre{").append(networkType).append("}");
        str.append("atpost{").append(serviceState).append("}");
        // Entries are visited in ascending time, and one is kept only if it is more than 1000 ms
        // after the last kept one; e.g. PRE at 5000 and POST at 5800 yield just PRE, while POST at
        // 6200 would be kept. The timeline is then emptied for the next test.
        if (timeline != null) {
            long lastTs = 0;
            for (Map.Entry<Long, String> item : timeline.entrySet()) {
                if ((item.getKey() - lastTs) > 1 * 1000) {
                    lastTs = item.getKey();
                    str.append(item.getValue());
                }
            }
            timeline.clear();
        }
        str.append(host.getBatteryState().toLogString());

        QosTracker qosInfo;
        MonitorController monitor = MonitorController.instance;
        MeasurementManager session = monitor.session;
        if (session != null) {
            session.qosTracker.reportCurrentState();
            qosInfo = monitor.session.qosTracker;
        } else {
            qosInfo = new QosTracker();
        }
        qosInfo.reportCurrentState();
        StringBuilder sb = new StringBuilder();
        sb.append("qos{");
        try {
            // Each figure is the cumulative milliseconds minus the value stored at the previous
            // report, in whole seconds; e.g. 125,000 now and 65,000 stored gives 60. Current
            // totals are then saved, so the next report covers only the time since this one.
            long inServiceDiff = (int)((qosInfo.inServiceMs - PrefStore.getLong2("qos_connect.inservice", 0)) / 1000);
            long emergencyOnlyDiff = (int)((qosInfo.emergencyOnlyMs - PrefStore.getLong2("qos_connect.emergencyonly", 0)) / 1000);
            long outOfServiceDiff = (int)((qosInfo.outOfServiceMs - PrefStore.getLong2("qos_connect.outofservice", 0)) / 1000);
            long powerOffmdiff = (int)((qosInfo.powerOffMs - PrefStore.getLong2("qos_connect.poweroff", 0)) / 1000);

            PrefEditor editor = new PrefEditor();
            editor.putLong("qos_connect.inservice", qosInfo.inServiceMs);
            editor.putLong("qos_connect.emergencyonly", qosInfo.emergencyOnlyMs);
            editor.putLong("qos_connect.outofservice", qosInfo.outOfServiceMs);
            editor.putLong("qos_connect.poweroff", qosInfo.powerOffMs);
            editor.editor.apply();

            sb.append(inServiceDiff).append("#").append(emergencyOnlyDiff).append("#").append(outOfServiceDiff).
                    append("#").append(powerOffmdiff).append('#').append(qosInfo.serviceState);
        } catch (Exception e) {
            MonitorController.reportException(e);
        } finally {
            // The closing brace is added in finally so the qos section stays balanced even if
            // computing the deltas throws.
            sb.append("}");
        }
        str.append(sb);
        ServiceStateInfo trafficStats = host.getTrafficStats();
        // Cell and ross sections are added only when a service state is available and nonzero.
        // Without a state logger the lcells section holds the text null, since a null String is
        // appended.
        if (trafficStats != null && trafficStats.getState() != 0) {
            str.append("lcells{");
            ServiceStateLogger stateLogger = this.session.stateLogger;
            String stateInfo = null;
            if (stateLogger != null) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(stateLogger.sessionKey).append("|");
                if (stateLogger.networkFlag) {
                    sb2.append("1|");
                } else {
                    sb2.append("0|");
                }
                sb2.append(TimeUtils.format(stateLogger.startTime)).append("|").append(stateLogger.lastEvent.toString()).append("|").append(((TelephonyInfo) stateLogger.marker).getNetworkType());
                stateInfo = sb2.toString();
            }
            str.append(stateInfo).append("}");
            JsonObject message = new JsonObject();
            trafficStats.writeTo(message);
            str.append("ross{").append(message.toString()).append("}");
        }
        str.append("dp{");
        boolean dataProtectionEnabled;
        dataProtectionEnabled = host.sensorData.isProtected();
        str.append(dataProtectionEnabled ? "1" : "0").append("}");
        if (tagValue != null) {
            str.append("tg{").append(tagValue).append("}");
        }
        str.append("tt{").append(elapsedSinceLast).append("|").append(elapsedSincePrev).append("}");
        // Fields: task id, its interval, a fixed 3600000, and 1 if the task is deleted.
        PlaceholderTask task = findConnTask(dateTs, wifiConnected, mobileConnected);
        if (task != null) {
            str.append("tsk{").append(task.id).append("#").append(task.intervalMs).
                    append("#").append(3600000).append("#").append(task.deleted ? 1 : 0).append("}");
        }
        str.append("dm{").append(dozeMode ? "1" : "0").append("}");
        boolean dataAllowed = false;
        try {
            // The data permission flag is read only on API 24 and above; below that, or on an
            // exception, ldm is 0.
            if (DeviceInfo.getApiLevel() >= 24) {
                NetworkPermissionSource src = (NetworkPermissionSource) DeviceInfo.getFallbackMarker();
                dataAllowed = src.isPermitted();
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        str.append("ldm{").append(dataAllowed ? "1" : "0").append("}");

        str.append("}");
        host.storeMetadataTag("ConnSetups", str.toString());
    }


    /**
     * Picks the scheduled task governing conn tests at time now: the active task when wifi is
     * nonzero, else the fallback task when mobile is nonzero, and null when neither flag is set or
     * the task found is not a PlaceholderTask. The wifi choice takes precedence even when it is
     * null, e.g. wifi=1, mobile=1 and a non-placeholder active task give null without the fallback
     * being used.
     */
    public static PlaceholderTask findConnTask(long now, int wifi, int mobile) {
        TaskManager scheduler = MonitorController.instance.scheduledTasks;
        PlaceholderTask taskMobile = null, taskWifi = null;
        if (mobile > 0) {
            taskMobile =
                    scheduler.activeFallbackTaskAt(now) instanceof PlaceholderTask
                            ? (PlaceholderTask) scheduler.activeFallbackTaskAt(now)
                            : null;
        }
        if (wifi > 0) {
            taskWifi =
                    scheduler.activeTaskAt(now) instanceof PlaceholderTask
                            ? (PlaceholderTask) scheduler.activeTaskAt(now)
                            : null;
        }
        return wifi > 0 ? taskWifi : taskMobile;
    }

    /**
     * Telephony and location events are ignored; only signal events change state.
     */
    @Override
    public void onTelephonyEvent(CellSample loc, int oper) {
    }

    @Override
    public void onLocationEvent(CellState loc, int oper) {
    }

    /**
     * Keeps the most recent sample that supports the DATA state; other samples leave the previous
     * one in place. The kept sample feeds buildReport and the signal level column in
     * saveConnectTest.
     */
    @Override
    public void onSignalEvent(SignalStrength2 sig, int oper) {
        try {
            if (sig.supportsDataState(CellSample.DataState.DATA)) {
                signalInfo = sig;
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    /**
     * Gate for a test; calls are serialized on this tracker. A test runs when doze mode has just
     * ended on API 24 or later, or when at least the minimum interval has passed since
     * lastTestTime: one hour by default, or the interval of an enabled matching task. E.g. with a
     * 15-minute task interval, a request 20 minutes after the last test proceeds, while one at 10
     * minutes returns having updated only the tag, connectivity, roaming and doze fields.
     */
    public synchronized void requestTest(long dateTs, String tag) {
        tagValue = tag;
        long elapsedSinceLastTest = dateTs - this.lastTestTime;
        long nowTs = Clock.currentTimeMillis();
        mobileConnected =
                NetworkUtils.isWifiConnected()
                        ? 1
                        : 0;
        wifiConnected =
                NetworkUtils.isActiveNetworkOfType(true)
                                ? 1
                                : 0;
        roamingEnabled = NetworkUtils.isRoaming()? 1:0;
        boolean prevDozeMode = dozeMode;
        dozeMode = DeviceInfo.getNetworkPermissionSource().isDeviceIdleMode();
        long minInterval = 1 * 60 * 60 * 1000;
        // Leaving doze forces a test regardless of the interval.
        boolean dozeModeRestored = DeviceInfo.getApiLevel() >= Build.VERSION_CODES.N && prevDozeMode && !dozeMode;
        boolean initiateConntest = dozeModeRestored;
        if (!initiateConntest) {
            PlaceholderTask ct = findConnTask(nowTs, wifiConnected, mobileConnected);
            if (ct != null && ct.enabled) {
                minInterval = ct.intervalMs;
            }
            if (elapsedSinceLastTest >= minInterval) {
                initiateConntest = true;
            }
        }
        if (!initiateConntest) {
            return;
        }
        // The reference times move forward only when a test is initiated, so skipped requests do
        // not reset the interval.
        this.lastTestTime = dateTs;
        this.elapsedSinceLast = elapsedSinceLastTest;
        long elapsedTimestamp = Clock.elapsedRealtime();
        this.elapsedSincePrev = elapsedTimestamp - this.lastCheckTime;
        this.lastCheckTime = elapsedTimestamp;
        boolean hasPermission = true;
        {
            ServiceStateInfo trafficStats = host.getTrafficStats();
            airplaneState = 0;
            if (trafficStats != null) {
                airplaneState = trafficStats.getState();
            }
            // Order matters: wifi overrides mobile and airplane state 1 overrides both. Each
            // connected transport also ANDs its own permission into hasPermission, so a request on
            // a network whose conn test is disallowed produces no report at all.
            networkType = 2;
            if (mobileConnected > 0) {
                hasPermission &= MonitorController.getPermissionChecker().getConnTestMobile();
                networkType = 0;
            }
            if (wifiConnected > 0) {
                hasPermission &= MonitorController.getPermissionChecker().getConnTestWifi();
                networkType = 1;
            }
            if (airplaneState == 1) {
                networkType = -1;
            }
        }
        // True when mobileConnected is 0, the device is roaming and roaming tests are not
        // permitted; it blocks the probe but still leads to an immediate report.
        boolean fetchMetadata = (mobileConnected == 0 && roamingEnabled > 0 && !MonitorController.getPermissionChecker().getConnTestRoam());

        if (hasPermission) {
            buildReport(EnvStage.PRE, nowTs);
            // The probe runs only with airplane state 0, some connection, no doze and no roaming
            // block; otherwise the outcome is reported at once with an empty ProbeResult.
            boolean serviceAvailable = airplaneState == 0 && (wifiConnected > 0 || mobileConnected > 0) && !dozeMode && !fetchMetadata;
            if (serviceAvailable) {
                startConnTest(nowTs);
                return;
            }
            reportConnection(nowTs, new ProbeResult());
        }
    }

    /**
     * Adds a stage snapshot, including the held signal sample, to the timeline keyed by the
     * current time; a second call within the same millisecond replaces the earlier entry.
     */
    public final void buildReport(EnvStage stage, long dateTs) {
        String tag = TelemetryUtils.buildReportWithSignal(stage, dateTs, signalInfo).toString();
        timeline.put(Long.valueOf(Clock.currentTimeMillis()), "" + tag);
    }

    /**
     * Same tag under which buildConnectionReport stores its records.
     */
    @Override
    public String getTag() {
        return "ConnSetups";
    }

    /**
     * No builder is supplied; records are stored directly through storeMetadataTag.
     */
    @Override
    public ReportBuilder getBuilder() {
        return null;
    }
}
