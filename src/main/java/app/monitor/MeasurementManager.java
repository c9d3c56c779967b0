package app.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.autotest.AutoTestRunner;
import app.conntest.ConnSetupTracker;
import app.core.network.ConnectionInfo;
import app.events.IncidentTicketManager;
import app.location.Clock;
import app.monitor2.MonitorListener;
import app.monitor2.NetworkTypeListener;
import app.qos.QosTracker;
import app.qos.ServiceStateLogger;
import app.signal.SignalHistoCollector;
import app.signal.SignalModel;
import app.task.TaskManager;
import app.telemetry.battery.BatteryCollector;
import app.usage.MemoryStats;
import app.usage.RatHistory;
import app.usage.TrafficCounters;
import app.usage.bands.CellStatsCollector;
import com.tm.config2.MeasurementConfig;
import com.tm.history.UsageHistory;
import com.tm.location.LocationTraffic;
import com.tm.m.calls.CallTracker;
import com.tm.monitor.usage.AppUsageTracker;
import com.tm.device.DeviceInfo;
import com.tm.sim.AppOptimizationInfo;
import com.tm.state.model.NetworkType;
import com.tm.telemetry.TotalTrafficTracker;
import device.DataSaverMonitor;
import app.messages.MessageTransport;
import traffic.usage.DailyUsageCache;
import traffic.usage.UsageSource;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import telemetry.util.TelemetryUtils;

/**
 * One monitoring session: created when the monitor enters STARTING (SessionStarter), ended by
 * message 50 when it leaves ACTIVE. It owns the collectors and a handler thread that serialises
 * the session's work:
 * 12 hourly store of the collectors into the database, 25 load of a remote config id,
 * 28 new task list (JSONArray), 29 task-definition id to fetch, 32 delete-tasks entry,
 * 50 stop of the session.
 */
public class MeasurementManager implements MonitorListener, NetworkTypeListener {

    public static final int MSG_HOURLY = 12;
    public static final int MSG_CONFIG = 25;
    public static final int MSG_TASKS = 28;
    public static final int MSG_TASK_DEFINITION = 29;
    public static final int MSG_DELETE_TASKS = 32;
    public static final int MSG_STOP = 50;

    /** Daily data is stored when this much time passed since the last daily store. */
    public static final long DAY_MS = 24 * 60 * 60 * 1000L;

    public final MonitorController monitor;
    public final long startTime;
    public volatile boolean stopped = false;
    public volatile boolean inForeground = false;
    public boolean trackingEnabled = true;
    public long lastDailyTask = 0L;

    public final HandlerThread thread;
    public final Handler handler;

    public final TotalTrafficTracker storage;
    public final UsageSource usageSource;
    public final LocationTraffic locationTraffic;
    public final DailyUsageCache dailyUsageCache;
    /**
     * The day usage snapshot kept for the next store (the map of dailyUsageCache.snapshot); usage
     * reads clear it before taking fresh counters.
     */
    public final TreeMap<Integer, TrafficCounters> cache;
    public final BatteryCollector batteryCollector;
    public final QosTracker qosTracker;
    public final RatHistory ratHistory;
    public final SignalHistoCollector signalCollector;
    public final MemoryStats memoryStats;
    public final NetState netState;
    public final ServiceStateStore serviceStateTracker;
    public final ServiceStateLogger stateLogger;
    /** The serving-cell state of the session as incident tickets read it: stateLogger itself. */
    public final ServiceStateLogger cellInfo;
    public final ConnectionInfo connectionInfo;
    public final ConnSetupTracker connTracker;
    public final IncidentTicketManager incidentManager;
    public final CellStatsCollector cellStats;
    public final AutoTestRunner autoTestRunner;
    public final CallTracker callTracker;
    public final FaceTimeLog faceTime = new FaceTimeLog();
    /** Trouble level of the session, raised by failed probes (see report(int)). */
    public final Severity severity = new Severity();
    /** Status codes reported by the collectors during the session. */
    public final CodeCounter signalTracker = new CodeCounter();
    /** Data Saver state, re-read on every background-restriction change. */
    public final DataSaverMonitor dataSaverMonitor;
    /** Details of the battery-optimisation apps found; looked up when the session starts. */
    public AppOptimizationInfo.Details optimizationDetails;

    public MeasurementManager(MonitorController monitor) {
        this.monitor = monitor;
        this.startTime = Clock.now();
        if (monitor.storage == null) {
            monitor.storage = TelemetryUtils.getCachedSettings();
        }
        this.storage = monitor.storage;

        thread = new HandlerThread("IxneBexSession");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MeasurementManager.this.handleMessage(msg);
            }
        };

        usageSource = new AppUsageTracker(new UsageHistory());
        locationTraffic = new LocationTraffic(usageSource);
        dailyUsageCache = new DailyUsageCache(usageSource);
        cache = dailyUsageCache.snapshot;
        batteryCollector = new BatteryCollector();
        qosTracker = new QosTracker();
        ratHistory = new RatHistory();
        signalCollector = new SignalHistoCollector();
        memoryStats = new MemoryStats();
        netState = new NetState();
        serviceStateTracker = new ServiceStateStore();
        stateLogger = new ServiceStateLogger(monitor);
        cellInfo = stateLogger;
        connectionInfo = monitor.getConnectionInfo();
        connTracker = new ConnSetupTracker(this, monitor);
        dataSaverMonitor = new DataSaverMonitor();
        incidentManager = new IncidentTicketManager(storage);
        cellStats = new CellStatsCollector(storage);
        autoTestRunner = new AutoTestRunner();
        optimizationDetails = monitor.getStatsCache().getDetails();
        callTracker = new CallTracker(monitor, DeviceInfo.getPrimaryTelephonyInfo(), this, connectionInfo.stats, locationTraffic);
    }

    /** Registers the session for the activity lifecycle, network type changes and its report sections. */
    public void registerListeners() {
        if (monitor.triggerManager != null) {
            monitor.triggerManager.activityLifecycle.addListener(this);
            monitor.triggerManager.networkType.addListener(this);
        }
        monitor.mapStore.register(stateLogger);
        monitor.mapStore.register(connTracker);
        monitor.mapStore.register(batteryCollector);
    }

    /**
     * Runs once per session start: when the app version changed since the last run, the stored
     * version is updated and the opt-in time noted.
     */
    public void onAppUpdated() {
        int stored = com.tm.prefs.store.SettingsStore.getLastCorelibVersionCode();
        int current = monitor.preferences.getCoreVersionCode();
        if (stored != current) {
            monitor.lifecycleTracker.onVersionCheck(stored, current);
            com.tm.prefs.store.SettingsStore.setLastVersionCode(current);
        }
    }

    /** A probe result score (0 passed, 40 failed connection test) sets the session severity. */
    public void report(int score) {
        severity.updateSeverity(score);
    }

    /** The network type changed: the time spent on the radio access type that ended is noted. */
    @Override
    public void onNetworkTypeChanged(NetworkType networkType) {
        ratHistory.recordRatChange(monitor.sensorData.isRoaming());
    }

    /** Runs the task on the session thread. */
    public void submit(Runnable task) {
        if (!stopped) {
            handler.post(task);
        }
    }

    /** Sends the message through the transport on the session thread. */
    public void submit(final MeasurementConfig message) {
        submit(new Runnable() {
            @Override
            public void run() {
                MessageTransport.send(message);
            }
        });
    }

    /** Appends the session's measurement sections ("name{...}") to a report. */
    public void appendMeasurements(StringBuilder sb) {
        sb.append("session{");
        sb.append("start{").append(startTime).append("}");
        sb.append("fg{").append(inForeground ? 1 : 0).append("}");
        sb.append("}");
        for (Reportable reportable : monitor.mapStore.getAll()) {
            Reportable.ReportBuilder builder = reportable.getBuilder();
            if (builder != null) {
                sb.append(reportable.getTag()).append("{").append(reportable.getTitle());
                sb.append(builder.build());
                sb.append("}");
            }
        }
        usageSource.dump(sb);
        signalCollector.dump(sb);
    }

    /**
     * Drops the cached usage snapshot: new call bands were stored, or the voice data was reset
     * (which clears the pending calls itself).
     */
    public void clearCaches() {
        dailyUsageCache.clearSnapshot();
    }

    /** Schedules the daily store on the session thread. */
    public void scheduleDailyTask() {
        handler.sendEmptyMessage(MSG_HOURLY);
    }

    /** Ends the session after pending work (from the service being destroyed). */
    public void scheduleStop() {
        stopped = true;
        handler.sendEmptyMessage(MSG_STOP);
    }

    /** The app went to the background: pending data is stored. */
    public void onPauseRequested() {
        handler.sendEmptyMessage(MSG_HOURLY);
    }

    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_HOURLY:
                    storeAll();
                    break;
                case MSG_CONFIG:
                    monitor.loadRemoteTask((Long) msg.obj);
                    break;
                case MSG_TASKS:
                    TaskManager.loadTasks((JSONArray) msg.obj);
                    monitor.scheduledTasks.refresh();
                    break;
                case MSG_TASK_DEFINITION:
                    monitor.fetchTaskDefinition((Long) msg.obj);
                    break;
                case MSG_DELETE_TASKS:
                    deleteTasks((JSONObject) msg.obj);
                    break;
                case MSG_STOP:
                    storeAll();
                    if (monitor.triggerManager != null) {
                        monitor.triggerManager.activityLifecycle.removeListener(this);
                        monitor.triggerManager.networkType.removeListener(this);
                    }
                    Looper looper = thread.getLooper();
                    if (looper != null) {
                        looper.quitSafely();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    /** Writes every collector with pending data into the database. */
    public void storeAll() throws Exception {
        if (batteryCollector.prepareStore()) {
            batteryCollector.store(storage);
            batteryCollector.finishStore();
        }
        if (ratHistory.refreshPending()) {
            ratHistory.checkUpdate(storage);
            ratHistory.clearPending();
        }
        SignalModel signalModel = signalCollector.getModel();
        if (signalModel.prepare()) {
            signalModel.store(storage);
            signalModel.clear();
        }
        if (qosTracker.hasPendingStats()) {
            qosTracker.flushStats(storage);
            qosTracker.clearPending();
        }
        cellStats.collect(callTracker.drainFinishedCalls());
        if (locationTraffic.flush()) {
            locationTraffic.save(storage);
            locationTraffic.clear();
        }
        if (Clock.now() - lastDailyTask >= DAY_MS && dailyUsageCache.refreshSnapshot()) {
            dailyUsageCache.exportSnapshot(storage);
            dailyUsageCache.clearSnapshot();
            lastDailyTask = Clock.now();
        }
    }

    /** Removes the tasks whose ids the "delete_tasks" entry lists under "ids". */
    public void deleteTasks(JSONObject entry) throws Exception {
        JSONArray ids = entry.optJSONArray("ids");
        if (ids == null) {
            monitor.scheduledTasks.tasks.clear();
            return;
        }
        List<String> remove = new ArrayList<String>();
        for (int i = 0; i < ids.length(); i++) {
            remove.add(ids.getString(i));
        }
        for (int i = monitor.scheduledTasks.tasks.size() - 1; i >= 0; i--) {
            if (remove.contains(monitor.scheduledTasks.tasks.get(i).id)) {
                monitor.scheduledTasks.tasks.remove(i);
            }
        }
    }
}
