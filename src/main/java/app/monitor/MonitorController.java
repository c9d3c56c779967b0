/*
 * Singleton controller that initialize creates once; it builds the SDK components, the database
 * handle, the event scheduler and the trigger hub, and receives state-machine, scheduler and
 * message callbacks. Entering STARTING resumes the schedulers, registers for message results,
 * schedules the hourly task and builds the session off the calling thread. Entering INACTIVE wipes
 * stored data group by group and drops the session, and exiting ACTIVE clears every trigger
 * observer. Alarm, scheduler and config callbacks reach the session as numbered messages on its
 * handler. Uploads join the session's measurements with a "b{...}" block built from metadata tags,
 * logs, recorded errors and the trace log.
 */
package app.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Message;

import app.telephony.cell.CellState;
import app.config.Dumpable;
import app.config.FeatureFlags;
import app.config.PermissionChecker;
import app.config.PersonalizationManager;
import device.DisplayInfo;
import app.core.events.EventSink;
import config.ConfigLoader;
import app.location.Clock;
import app.location.LocationHelper;
import app.messages.MessageListener;
import app.messages.MessageResult;
import app.messages.MessageTransport;
import app.telemetry.battery.BatteryCollector;
import app.telemetry.battery.BatteryState;
import app.scheduler.Scheduler;
import app.monitor2.MonitorHub;
import app.monitor2.ServiceStateListener2;
import app.core.network.AlarmTracker;
import app.core.network.ConnectionInfo;
import app.signal.SignalHistogram;
import app.cache.PrefStore;
import app.task.TaskManager;
import sdk.telephony.TelephonyInfo;
import app.core.telephony.TelephonyLoader;
import sdk.core.telephony.api.TelephonyApi;
import app.scheduler2.Schedulers;
import app.usage.MemoryStats;
import app.packages.PackageCache;
import app.packages.PackageSnapshot;
import traffic.usage.DailyUsageCache;
import telemetry.util.ByteCodec;
import telemetry.util.ConfigBase;
import app.core.util.MetadataStore;
import app.core.util.ReportableRegistry;
import telemetry.util.TelemetryUtils;
import app.core.util.TraceLog;
import app.logging.ApiLogger;
import app.wifi.ConnectionStats;
import com.tm.config.RemoteConfig2;
import com.tm.events.EventMessage;
import com.tm.m.calls.CallTracker;
import com.tm.heartbeat.HeartBeatReceiver;
import com.tm.config2.MeasurementConfig;
import com.tm.monitor.ServiceTraceRecorder;
import com.tm.optin.OptInState;
import com.tm.radio.ServiceStateInfo;
import com.tm.prefs.store.SettingsStore;
import com.tm.sim.AppOptimizationInfo;
import com.tm.state.StateMachine;
import com.tm.stats.Counters;
import com.tm.telemetry.OptInManager;
import com.tm.telemetry.TotalTrafficTracker;
import com.ixvoza.ixnebex.runtime.IxneBexService;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Root controller for the telemetry monitoring framework.
 *
 * Owns the monitor subsystem, coordinates lifecycle state, event routing,
 * background scheduling, and exposes runtime configuration to other app modules.
 */
public final class MonitorController implements StateMachine.Listener, Scheduler.Listener, MessageListener {
    /**
     * Set only by the first initialize call; static accessors read it, and getSession, getContext,
     * setReportInterval, isMonitoringActive, getCellState and appendDebugInfo need it to be
     * non-null.
     */
    @SuppressLint("StaticFieldLeak")
    public static MonitorController instance;
    public final Context context;
    public final RemoteConfig2 preferences;

    public final FeatureFlags permissionChecker;
    public final AlarmTracker scheduler;
    public final TaskManager scheduledTasks;
    public final ServiceTraceRecorder triggerSource;
    public final DisplayInfo sensorData;
    /**
     * Null until SessionStarter runs after STARTING, and set back to null on entering INACTIVE, so
     * every user checks it first.
     */
    public MeasurementManager session;
    public final OptInManager lifecycleTracker;
    public final ReportableRegistry mapStore;
    /**
     * The SDK database from TelemetryUtils.getCachedSettings, assigned in initialize right after
     * construction.
     */
    public TotalTrafficTracker storage;
    public MonitorHub triggerManager;
    public final ErrorCollector errorReporter;
    /**
     * Created in initialize; sendEvent posts to its handler, and stopTracking cancels its pending
     * events.
     */
    public EventScheduler engine;
    public boolean enabled = true;
    public TraceLog traceLog = null;
    public final Dispatcher listeners = new Dispatcher();
    /**
     * The constructor stores a PermissionChecker here, and the permission getters cast it back to
     * that type.
     */
    public Dumpable networkState;
    /**
     * When set and the extended-core flag is on, startServices starts this service class.
     */
    public Class serviceClass = null;
    public ReentrantLock lock = new ReentrantLock();
    public Scheduler alarmScheduler;
    public final Counters counters;
    public final PersonalizationManager provider;
    /**
     * Host app name, package and version from readAppInfo; cid is changed later by
     * setReportInterval.
     */
    public NetworkInfo2 settings;
    public final PackageCache taskStore;
    public SessionTracker eventHandler;
    /**
     * Created on the first getStatsCache call.
     */
    public AppOptimizationInfo cache = null;
    public EventSink eventDispatcher;

    public MonitorController(Context context, RemoteConfig2 config) {
        // The event sink is created first and given this controller, so later steps can already
        // dispatch through it.
        this.eventDispatcher = new EventSink(this);
        // The application context is kept, so the static instance does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        this.preferences = config;
        permissionChecker = config.permissions;
        taskStore = new PackageCache();
        scheduler = new AlarmTracker();
        scheduledTasks = new TaskManager();
        eventHandler = new SessionTracker();
        triggerSource = new ServiceTraceRecorder();
        sensorData = new DisplayInfo();
        networkState = new PermissionChecker(context);
        lifecycleTracker = new OptInManager();
        // The opt-in tracker also receives cell updates through the dispatcher.
        listeners.addCellListener(lifecycleTracker);
        mapStore = new ReportableRegistry();
        errorReporter = new ErrorCollector();

        alarmScheduler = Scheduler.create();
        // Registering here routes the scheduler's callbacks into this controller's listener
        // methods.
        alarmScheduler.addListener(this);
        counters = new Counters();
        provider = new PersonalizationManager();
        settings = readAppInfo(this.context);
    }

    /**
     * The host app as the reports name it: mcc its label (na), mnc its package name (np),
     * carrierName its version name (mfv), lac its version code (mfvc). cid, the report interval,
     * starts at 0 (setReportInterval).
     */
    static NetworkInfo2 readAppInfo(Context context) {
        NetworkInfo2 info = new NetworkInfo2();
        try {
            // The package name is read first, so it survives even when a later lookup throws.
            info.mnc = context.getPackageName();
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            info.mcc = label != null ? label.toString() : "";
            // getPackageInfo throws when the package is not found; the catch below keeps whatever
            // was filled in before the failure.
            PackageInfo pkg = context.getPackageManager().getPackageInfo(info.mnc, 0);
            info.carrierName = pkg.versionName != null ? pkg.versionName : "";
            info.lac = pkg.versionCode;
        } catch (Exception e) {
            // Fields that could not be read keep their empty defaults.
        }
        return info;
    }

    /**
     * These five getters return "" or 0 only when there is no instance. settings holds the host
     * app's name, package and version, read in the constructor.
     */
    public static String getClientId() {
        return instance != null ? instance.settings.carrierName : "";
    }

    public static int getSampleRate() {
        return instance != null ? instance.settings.lac : 0;
    }

    public static int getReportInterval() {
        return instance != null ? instance.settings.cid : 0;
    }

    public static String getServerUrl() {
        return instance != null ? instance.settings.mcc : "";
    }

    public static String getToken() {
        return instance != null ? instance.settings.mnc : "";
    }

    public static MeasurementManager getSession() {
        return instance.session;
    }

    /**
     * Only the first call builds anything; later calls return the existing instance and ignore
     * their arguments.
     */
    public static MonitorController initialize(Context context, RemoteConfig2 config) {
        if (instance == null) {
            // The telephony loader runs before the constructor, ahead of any component that reads
            // telephony.
            new TelephonyLoader().load(context);
            instance = new MonitorController(context, config);
            // The SDK database, named by the config; collectors and resets use it from the start.
            instance.storage = TelemetryUtils.getCachedSettings();
            // Event tasks reach their listeners through it (delayed ones through its alarm broadcast).
            instance.engine = new EventScheduler();
            Monitor.instance = new Monitor(instance);
            instance.triggerManager = new MonitorHub(context, instance.eventDispatcher);
            // When the location monitor reports it has gone inactive, the state machine receives
            // ACTIVATE; becoming active needs no action.
            instance.triggerManager.locationMonitor.addListener(new ServiceStateListener2() {
                @Override
                public void onInactive() {
                    MonitorController.instance.eventDispatcher.dispatch(StateMachine.Event.ACTIVATE);
                }

                @Override
                public void onActive() {
                }
            });
        }

        return instance;
    }

    /**
     * Needs an initialized instance; the value is read back by getReportInterval.
     */
    public static void setReportInterval(int intervalSustition) {
        instance.settings.cid = intervalSustition;
    }

    public static Location getLocation() {
        return LocationHelper.getBestLastKnownLocation();
    }

    public static boolean hasUserOnlyConsent() {
        return instance != null && instance.provider != null && instance.provider.findMode(OptInState.OptScope.USER_ONLY) != null;
    }

    public static Dumpable getNetworkState() {
        return instance != null ? instance.networkState : null;
    }

    public static EventSink getEventDispatcher() {
        return instance != null ? instance.eventDispatcher : null;
    }

    /**
     * Because && binds tighter than ||, this is true when hasLocationPermissions holds, or else
     * when fine or coarse is granted, background location is not, and a session exists with
     * tracking enabled. Example: fine granted, background granted, hasLocationPermissions false
     * gives false.
     */
    public static boolean isMonitoringActive() {
        PermissionChecker permissionHelper = (PermissionChecker) instance.networkState;
        return permissionHelper.hasLocationPermissions() || (permissionHelper.isFineLocationGranted() || permissionHelper.isCoarseLocationGranted()) && !permissionHelper.isBackgroundLocationGranted() && instance.session != null && instance.session.trackingEnabled;
    }

    public static MonitorController getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.context;
    }

    /**
     * Whole seconds since the session started, truncated. Example: start 10000 ms and now 75500 ms
     * give 65; no instance or no session gives 0.
     */
    public static long getRunningSeconds() {
        long currentTimeMs = Clock.now();
        return instance != null && instance.session != null ? (currentTimeMs - instance.session.startTime) / 1000L : 0L;
    }

    public static RemoteConfig2 getPreferences() {
        return instance != null ? instance.preferences : null;
    }

    public static FeatureFlags getPermissionChecker() {
        return instance != null ? instance.permissionChecker : null;
    }

    /** The permission checker of the running monitor, null without one. */
    public static PermissionChecker getPermissionManager() {
        // The cast relies on the constructor having put a PermissionChecker in networkState.
        return instance != null ? (PermissionChecker) instance.networkState : null;
    }

    /** Same object as getPermissionManager: the service that tracks the SDK's permissions. */
    public static PermissionChecker getMonitorService() {
        return getPermissionManager();
    }

    /** Whether fine or coarse location is granted, so positions may be read. */
    public static boolean canReadLocation() {
        PermissionChecker checker = getPermissionManager();
        return checker != null && (checker.isFineLocationGranted() || checker.isCoarseLocationGranted());
    }

    public static boolean hasLocationPermission() {
        return canReadLocation();
    }

    public static void handleException(Exception ex) {
        reportException(ex);
    }

    /**
     * The serving cell seen by a telephony wrapper (any of the marker views of TelephonyInfo);
     * null when telephony is disabled or the argument is no telephony wrapper.
     */
    public static CellState getFeatureInfo(Object telephony) {
        // The instanceof test screens out any other object, and getCellState then applies the
        // data-cell flag.
        if (telephony instanceof TelephonyInfo) {
            return getCellState((TelephonyInfo) telephony);
        }
        return null;
    }

    /** The cell of a cell location, with the current operator. */
    public static CellState toCellState(android.telephony.CellLocation location) {
        // Combines the cell location with the network info current at the time of the call.
        return CellState.fromLocation(location, com.tm.network.NetworkUtils.getNetworkInfoCurrent());
    }

    /** The on-demand location tracker (last fix in lastLocation). */
    public AlarmTracker getConnectionManager() {
        return scheduler;
    }

    /**
     * Sends the session's measurements and the debug sections as one upload; the listener gets
     * the transmission callbacks. The upload time is noted in the session tracker.
     */
    public void upload(final MessageListener listener) {
        // The capacity is reserved up front for large reports. The session's measurements come
        // first, and the debug block always follows, even when there is no session.
        StringBuilder sb = new StringBuilder(50000);
        if (session != null) {
            session.appendMeasurements(sb);
        }
        // getConnectionInfo falls back to a shared ConnectionStats when there is no session, so
        // connection data can still be reported.
        appendDebugInfo(sb, getConnectionInfo());
        MeasurementConfig message = new MeasurementConfig(listener);
        message.token = sb.toString();
        if (eventHandler != null) {
            // The upload time is recorded before the asynchronous send, whatever the send's
            // outcome.
            eventHandler.plmTime = Clock.now();
        }
        MessageTransport.sendMessageAsync(message);
    }

    @Override
    public void onAlarmTriggered(long parameters) {
        // heartbeat alarms go to the receiver, the two fixed ids to the policy engine
        boolean isHeartbeat = HeartBeatReceiver.isActivationCode(parameters) || HeartBeatReceiver.isDeactivationCode(parameters);
        // These two fixed ids go to the personalization manager. When it is null they fall through
        // to the config-id comparison below.
        boolean isFrequencyConfig = parameters == 1992022801L || parameters == 1992022802L;
        // A deactivation code counts as a heartbeat but leads to no action. Only an activation
        // code is saved and triggers onHeartbeat.
        if (isHeartbeat) {
            if (HeartBeatReceiver.isActivationCode(parameters)) {
                HeartBeatReceiver.saveActivationCode(true, parameters);
                getEventDispatcher().onHeartbeat();
            }
        } else {
            if (isFrequencyConfig && provider != null) {
                provider.handleRemoteCommand(parameters);
                return;
            }

            // An id equal to the active config id is ignored. Any other id is posted as message 25
            // with the id as its object, and is dropped when there is no session.
            long activeTestConfigId = preferences.getConfigId();
            if (activeTestConfigId != parameters && session != null) {
                session.handler.obtainMessage(25, parameters).sendToTarget();
            }
        }
    }

    /**
     * Each call starts its own thread; concurrent calls are not merged.
     */
    public void loadRemoteTaskAsync(final long configId) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                MonitorController.this.loadRemoteTask(configId);
            }
        })).start();
    }

    /**
     * Builds the task URL from the config URL. Example: id 42 gives
     * <cfgUrl>/mobile_clients/tasks/android/42.task. Without preferences nothing is fetched, and
     * the empty result is reported below as a load failure.
     */
    public void fetchTaskDefinition(long configId) {
        RemoteConfig2 preferences1 = MonitorController.getPreferences();
        byte[] mObjRetData = null;
        if (preferences1 != null) {
            String cfg_url = preferences1.getCfgUrl();
            StringBuilder filePath = new StringBuilder().append(cfg_url).append("/mobile_clients/tasks/android/");
            filePath.append(configId).append(".task");
            mObjRetData = ByteCodec.fetch(filePath.toString(), -1);
        }

        if (mObjRetData != null && mObjRetData.length != 0) {
            try {
                JSONObject remoteTasksConfig = ConfigLoader.decodeConfig(mObjRetData);
                // A response without "tasks" is silently ignored.
                if (remoteTasksConfig.has("tasks")) {
                    if (session != null) {
                        // The id is stored before the tasks are dispatched, so onConfigChanged
                        // later compares new ids against it. It is stored even when the array
                        // turns out to be empty.
                        PrefStore.putLong("KEY_TASK_DEF_ID", configId);
                        JSONArray tasks = remoteTasksConfig.getJSONArray("tasks");
                        int taskCount = tasks.length();
                        JSONObject deleteTaskList = null;

                        // The scan keeps the last entry whose type is delete_tasks.
                        for (int i = 0; i < taskCount; ++i) {
                            JSONObject taskToDelete = tasks.getJSONObject(i);
                            if (taskToDelete.has("type") && "delete_tasks".equals(taskToDelete.getString("type"))) {
                                deleteTaskList = taskToDelete;
                            }
                        }

                        if (taskCount > 0) {
                            // A delete entry takes precedence, and only it is sent as message 32.
                            // Otherwise the whole array goes as message 28. An empty array sends
                            // nothing.
                            if (deleteTaskList != null) {
                                session.handler.obtainMessage(32, deleteTaskList).sendToTarget();
                            } else {
                                session.handler.obtainMessage(28, tasks).sendToTarget();
                            }
                        }
                    } else {
                        reportException(new Exception("Can't update tasks."));
                    }
                }
            } catch (Exception ex) {
                reportException(ex);
            }
        } else {
            reportException(new Exception("Could not load task from remote server. [id=" + configId + "]"));
        }

    }

    /**
     * Fetches the remote config for the id and loads it into preferences only when the object is
     * non-empty. Fetch or load failures are reported and not rethrown.
     */
    public final void loadRemoteTask(long configId) {
        try {
            Context context1 = context;
            RemoteConfig2 preferences = this.preferences;
            JSONObject configContent = null;

            try {
                configContent = ConfigLoader.fetchRemoteConfig(context1, configId);
                if (configContent != null && configContent.length() > 0) {
                    preferences.load(configContent);
                }
            } catch (Exception ex) {
                reportException(ex);
            }

            if (configContent != null) {
                configContent.length();
            }
        } catch (Exception ex) {
            reportException(ex);
        }

    }

    /**
     * Created on the first call and reused afterwards.
     */
    public AppOptimizationInfo getStatsCache() {
        if (cache == null) {
            cache = new AppOptimizationInfo();
        }

        return cache;
    }

    /**
     * Prefers the collector's last recorded state and falls back to a fresh reading when nothing
     * is recorded yet or there is no session or collector.
     */
    public BatteryState getBatteryState() {
        if (session != null && session.batteryCollector != null) {
            BatteryState batteryStatus = session.batteryCollector.lastState;
            return batteryStatus != null ? batteryStatus : BatteryCollector.currentState();
        } else {
            return BatteryCollector.currentState();
        }
    }

    public List<PackageSnapshot> getTaskList() {
        return taskStore.getPackages();
    }

    /**
     * Reads the static instance, not this one. Without a session it returns a new, empty
     * MemoryStats on each call.
     */
    public MemoryStats getAnalyticsConfig() {
        MeasurementManager sessionref = instance.session;
        return sessionref != null ? sessionref.memoryStats : new MemoryStats();
    }

    public final void startServices() {
        // The dispatcher is reset before any service starts.
        eventDispatcher.reset();

        try {
            // IllegalStateException, which Android throws when a service may not be started from
            // the background, is swallowed without a report. Other failures are reported.
            IxneBexService.start(context);
            IxneBexService.bind(context);
        } catch (IllegalStateException ignored) {
        } catch (Exception ex) {
            reportException(ex);
        }

        if (permissionChecker.getExtendedCore() && serviceClass != null) {
            try {
                Intent serviceIntent = new Intent(context, serviceClass);
                // The service is started with the TMS state flag on and the debug flag off.
                serviceIntent.putExtra("EXTRA_TMS_STATE", true);
                serviceIntent.putExtra("EXTRA_TM_DEBUG_STATE", false);
                context.startService(serviceIntent);
            } catch (IllegalStateException ignored) {
            } catch (Exception ex) {
                reportException(ex);
            }
        }

    }

    /**
     * Clears every observer in the trigger hub, then cancels the engine's queued events.
     * triggerManager is set in initialize, so this needs an initialized controller.
     */
    public final void stopTracking() {
        triggerManager.locationObservable.clear();
        triggerManager.deviceInfo.clear();
        triggerManager.serviceMonitor.clear();
        triggerManager.processMonitor.clear();
        triggerManager.telephonyObservable.clear();
        triggerManager.signalMonitor.clear();
        triggerManager.simObservable.clear();
        triggerManager.storage.clear();
        triggerManager.powerSave.clear();
        triggerManager.batteryReceiver.clear();
        triggerManager.signalObservable.clear();
        triggerManager.networkType.clear();
        triggerManager.cellObservable.clear();
        triggerManager.packages.clear();
        triggerManager.batteryMonitor.clear();
        triggerManager.serviceStateObservable.clear();
        triggerManager.dataObservable.clear();
        triggerManager.activityLifecycle.clear();
        triggerManager.locationMonitor.clear();
        if (engine != null) {
            engine.cancelPendingEvents();
        }

    }

    public final void scheduleTask() {
        if (this.alarmScheduler != null) {
            // Repeats every 3600000 ms (one hour) under the id that onScheduledEvent matches.
            alarmScheduler.schedulePeriodic(10121984, 3600000L);
        }

    }

    public DailyUsageCache getActiveTest() {
        return session != null ? session.dailyUsageCache : null;
    }

    public ServiceStateInfo getTrafficStats() {
        // Without a session, a ServiceStateInfo built from null is returned instead of null.
        return session != null ? session.serviceStateTracker.getPrimaryState() : new ServiceStateInfo(null);
    }

    public ConnectionInfo getConnectionInfo() {
        if (session != null) {
            return session.connectionInfo;
        } else {
            // Without a session, one ConnectionStats is created lazily and shared, but a new
            // ConnectionInfo wraps it on every call.
            ConnectionStats tri = ConnectionStats.instance;
            if (tri == null) {
                tri = new ConnectionStats();
                ConnectionStats.instance = tri;
            }

            return new ConnectionInfo(tri, this);
        }
    }

    public void fetchTaskDefinitionAsync(final long configId) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                MonitorController.this.fetchTaskDefinition(configId);
            }
        })).start();
    }

    public TaskManager getScheduledTasks() {
        return scheduledTasks;
    }

    public byte[] loadMetadata() {
        // The file is read before saveTagHeaders queues its writes, and those writes run later on
        // the IO executor. The returned bytes therefore show the earlier state, and the new
        // headers appear in later reads.
        byte[] metadata = MetadataStore.read("ro_metadata.dat");
        saveTagHeaders();
        return metadata;
    }

    public AppOptimizationInfo.Details getSessionInfo() {
        return session != null ? session.optimizationDetails : null;
    }

    public void handleAlarm(int taskId) {
        try {
            if (scheduler != null) {
                // The scheduler handles the alarm now and completes 10 seconds later on the
                // session's handler. Without a session, completion is not posted.
                scheduler.handle(taskId);
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        MonitorController.this.scheduler.complete();
                    }
                };
                if (MonitorController.instance.session != null) {
                    MonitorController.instance.session.handler.postDelayed(r, 10000L);
                }
            }
        } catch (Exception ex) {
            reportException(ex);
        }

    }

    public void saveTagHeaders() {
        // Headers are written only once the metadata file exists. Each reportable adds one
        // "tag=title#" entry under tag_headers, in the format appendMetadata splits on '#' and
        // '='.
        if (MetadataStore.store.exists("ro_metadata.dat")) {
            Set<Reportable> reportables = mapStore.getAll();
            Iterator iterator = reportables.iterator();

            while (iterator.hasNext()) {
                Reportable report = (Reportable) iterator.next();
                StringBuilder headerData = new StringBuilder().append(report.getTag()).append("=").append(report.getTitle()).append("#");
                // Each call queues its own asynchronous write.
                storeMetadataTag("tag_headers", headerData.toString());
            }
        }

    }

    public void onScheduledEvent(int taskId) {
        // The hourly id from scheduleTask sends message 12, but only while a session exists and is
        // not stopped.
        if (taskId == 10121984) {
            triggerSource.logTraceEvent(ServiceTraceRecorder.ServiceEvent.OnStartFromScheduler);
            if (session != null && !session.stopped) {
                Clock.now();
                session.handler.sendEmptyMessage(12);
            }
        } else if (taskId == 26031989) {
            triggerSource.logTraceEvent(ServiceTraceRecorder.ServiceEvent.OnStartScheduledAfterReboot);
        }

    }

    /**
     * Recording errors are swallowed so that reporting can never throw. Without an instance, the
     * exception is dropped.
     */
    public static void reportException(Exception ex) {
        try {
            if (instance != null && instance.errorReporter != null) {
                instance.errorReporter.record(ex);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Null is ignored. A Throwable that is not an Exception, such as an Error, is wrapped in an
     * Exception whose message is "RO.caughtError: " plus its toString.
     */
    public static void reportThrowable(Throwable throwable) {
        try {
            if (throwable != null) {
                if (throwable instanceof Exception) {
                    reportException((Exception) throwable);
                } else {
                    StringBuilder message = new StringBuilder().append("RO.caughtError: ");
                    message.append(throwable.toString());

                    reportException(new Exception(message.toString()));
                }
            }
        } catch (Exception ex) {
            reportException(ex);
        }

    }

    @Override
    public void onStateExited(StateMachine.State state) {
        switch (state) {
            case ACTIVE:
                if (session != null) {
                    // The session is marked stopped before message 50 is sent, so onScheduledEvent
                    // stops posting message 12. Tracking then stops and the schedulers pause.
                    session.stopped = true;
                    session.handler.sendEmptyMessage(50);
                }
                this.stopTracking();
                Schedulers.pause();
                break;
            case HEARTBEAT:
                if (HeartBeatReceiver.getInstance() != null) {
                    HeartBeatReceiver.getInstance().deactivate();
                }
                break;
            default:
                break;
        }

    }

    public PersonalizationManager getRuleSet() {
        return provider;
    }

    @Override
    public void onConfigChanged(long newConfigId) {
        // Only a config id higher than the stored task-definition id sends message 29. Example:
        // stored 40 and new 42 send it, while stored 42 and new 42 do not. The default is 0, so
        // the first positive id triggers it.
        long prefsTaskDefId = PrefStore.getLong2("KEY_TASK_DEF_ID", 0L);
        if (prefsTaskDefId < newConfigId && session != null) {
            session.handler.obtainMessage(29, newConfigId).sendToTarget();
        }

    }

    public void storeMetadataTag(String tag, String value) {
        // Null tag or value is ignored. Both are encoded with the platform default charset of
        // String.getBytes().
        if (tag != null && value != null) {
            byte[] tagData = MetadataStore.encode(tag.getBytes(), value.getBytes());
            if (tagData != null) {
                saveMetadataFile(tagData, "ro_metadata.dat");
            }
        }

    }

    public void saveMetadataFile(final byte[] data, final String fileName) {
        // The write runs on the IO scheduler, so callers return before the file changes.
        Schedulers.getIo().execute(new Runnable() {
            @Override
            public void run() {
                MetadataStore.store.write(data, fileName);
            }
        });
    }

    /**
     * Needs an initialized instance. The argument is cast, so it must be a TelephonyInfo. Returns
     * null when the data-cell flag is off.
     */
    public static CellState getCellState(TelephonyApi telephony) {
        if (instance.permissionChecker.getDataCell()) {
            return ((TelephonyInfo) telephony).getCellData();
        }
        return null;
    }

    @Override
    public void onInvalidTransition() {
    }

    @Override
    public void onStateEntered(StateMachine.State state) {
        switch (state) {
            // Schedulers resume before the hourly task is scheduled. The session is built on a
            // computation thread, so it stays null until SessionStarter finishes.
            case STARTING:
                Schedulers.resume();
                MessageTransport.addListener(this);
                this.scheduleTask();
                Schedulers.getComputation().execute(new SessionStarter(this));
                break;
            case ACTIVE:
                this.lifecycleTracker.recordOptInTime();
                break;
            case INACTIVE:
                this.lifecycleTracker.clearOptInTime();
                // The resetter captures the session and storage now, before the session is set to
                // null further down.
                StatsResetter resetTasks = new StatsResetter(this.session, this.storage);
                RemoteConfig2 preferences1 = MonitorController.getPreferences();
                if (preferences1 != null) {
                    // Each reset group runs unless its config flag is false, and every flag
                    // defaults to true. The first exception ends the remaining groups and skips
                    // storeParams and the UA keys, but the session is still dropped and the alarm
                    // cancelled.
                    try {
                        if (preferences1.getBoolean("core.reset.apptraces", true)) {
                            resetTasks.resetTraffic();
                        }

                        if (preferences1.getBoolean("core.reset.voicedata", true)) {
                            if (resetTasks.service != null && resetTasks.service.callTracker != null) {
                                CallTracker callTracker = resetTasks.service.callTracker;
                                if (callTracker.pendingCalls != null) {
                                    callTracker.pendingCalls.clear();
                                }
                            }

                            resetTasks.tracker.clearVoiceData();
                            if (resetTasks.service != null) {
                                resetTasks.service.clearCaches();
                            }
                        }

                        if (preferences1.getBoolean("core.reset.qostrace", true)) {
                            resetTasks.resetQos();
                        }

                        if (preferences1.getBoolean("core.reset.connectionsetup", true)) {
                            resetTasks.tracker.clearTable("ConnectTest");
                        }

                        if (preferences1.getBoolean("core.reset.speedtesthistory", true)) {
                            // Speed-test tables are cleared through the cached database directly
                            // rather than through the resetter's tracker.
                            TotalTrafficTracker trafficTracker = TelemetryUtils.getCachedSettings();
                            trafficTracker.clearTable("Speedtest");
                            trafficTracker.clearTable("IADQueryResults");
                        }

                        if (preferences1.getBoolean("core.reset.battery", true)) {
                            if (resetTasks.service != null && resetTasks.service.batteryCollector != null) {
                                BatteryCollector batteryCollector = resetTasks.service.batteryCollector;
                                // The last-transaction marker is zeroed both in memory and in
                                // persisted prefs.
                                batteryCollector.lastTransaction = 0L;
                                PrefStore.putLong("bat.last_db_store_transaction", batteryCollector.lastTransaction);
                                batteryCollector.history.clear();
                                batteryCollector.pendingRecords.clear();
                            }

                            resetTasks.tracker.clearTable("Battery");
                        }

                        if (preferences1.getBoolean("core.reset.rattrace", true)) {
                            if (resetTasks.service != null && resetTasks.service.ratHistory != null && resetTasks.service.ratHistory.entries != null) {
                                resetTasks.service.ratHistory.entries.clear();
                            }

                            resetTasks.tracker.clearTable("RATDuration");
                        }

                        if (preferences1.getBoolean("core.reset.scheduledtasks", true)) {
                            if (MonitorController.instance.scheduledTasks != null) {
                                if (MonitorController.instance.scheduledTasks.tasks != null) {
                                    MonitorController.instance.scheduledTasks.tasks.clear();
                                }
                                // The stored task-definition id goes back to 0, so the next
                                // onConfigChanged with a positive id asks for tasks again.
                                SettingsStore.setTaskDefId(0L);
                            }

                            resetTasks.tracker.clearTable("SchedTasks");
                        }

                        if (preferences1.getBoolean("core.reset.feedbacktickets", true)) {
                            if (resetTasks.service != null) {
                                resetTasks.service.incidentManager.clearTickets();
                            }

                            resetTasks.tracker.clearFeedbackTickets();
                        }

                        if (preferences1.getBoolean("core.reset.signalstrength", true)) {
                            if (resetTasks.service != null && resetTasks.service.signalCollector != null) {
                                resetTasks.service.signalCollector.clearState();
                            }

                            resetTasks.tracker.clearTable("SignalStrength");
                        }

                        if (preferences1.getBoolean("core.reset.facetime", true)) {
                            if (resetTasks.service != null && resetTasks.service.faceTime != null) {
                                resetTasks.service.faceTime.entries.clear();
                                resetTasks.service.faceTime.update();
                            }

                            resetTasks.tracker.clearTable("FT");
                        }

                        SettingsStore.storeParams(preferences1);
                        PrefStore.putString("KEY_UA_CHANNEL_ID", "");
                        PrefStore.putString("KEY_UA_NAMED_USER", "");
                    } catch (Exception ex) {
                        reportException(ex);
                    }
                }

                session = null;
                // Cancels the scheduler's alarms after the data reset.
                alarmScheduler.cancel();
                break;
            case HEARTBEAT:
                {
                    Context heartbeatContext = this.context;
                    // The heartbeat receiver is created lazily with the controller's context and
                    // then activated.
                    if (HeartBeatReceiver.instance == null) {
                        HeartBeatReceiver.instance = new HeartBeatReceiver(heartbeatContext);
                    }

                    HeartBeatReceiver.instance.activate();
                    break;
                }
            default:
                break;
        }

    }

    /**
     * Message results are ignored here. The controller registers for them in STARTING and removes
     * itself in optOut.
     */
    @Override
    public void onStart(MessageResult transactionResult) {
    }

    @Override
    public void onSuccess(MessageResult transactionResult) {
    }

    @Override
    public void onFailure(MessageResult transactionResult) {
    }

    /**
     * Needs an initialized instance. The block is "b{", then metadata, API logs, connection info,
     * recorded errors and the trace log, then "}". Connection info is included only when
     * "core.locations.persistent" is false, and that flag defaults to true.
     */
    public static void appendDebugInfo(StringBuilder sb, ConnectionInfo info) {
        sb.append("b{");
        appendMetadata(sb);
        ApiLogger.appendLogs(sb);
        ConfigBase prefs = instance.preferences;
        if (prefs != null && !prefs.getBoolean("core.locations.persistent", true) && info != null) {
            info.appendTo(sb, false);
        }

        if (instance != null && instance.errorReporter != null) {
            instance.errorReporter.appendTo(sb);
        }

        if (instance != null && instance.traceLog != null) {
            instance.traceLog.appendTo(sb);
        }

        sb.append("}");
    }

    /**
     * Works in two passes over the decoded tags. The first pass builds a name-to-header map from
     * tag_headers. The second writes every other tag as name{header, stored bytes, builder
     * output}.
     */
    public static void appendMetadata(StringBuilder sb) {
        try {
            byte[] metadataBytes = instance.loadMetadata();
            if (metadataBytes != null && metadataBytes.length != 0) {
                HashMap tags = MetadataStore.decode(metadataBytes);
                if (tags == null) {
                    // Undecodable metadata adds nothing.
                    return;
                }

                HashMap customTags = new HashMap();
                Set tagSet = tags.entrySet();
                Iterator iterator = tagSet.iterator();

                ByteArrayOutputStream stream;
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (((String) entry.getKey()).equals("tag_headers")) {
                        // header entries are stored as "name=header#" pairs
                        String s = entry.getValue().toString();

                        if (s != null && s.length() > 0) {
                            String[] headers = s.split("#");
                            if (headers.length > 0) {
                                for (String ctcTag : headers) {
                                    if (ctcTag != null && ctcTag.length() != 0) {
                                        // Only pairs that split into exactly two parts count, so
                                        // "a=b=c" is skipped. When a name repeats, its first
                                        // header wins.
                                        String[] kv = ctcTag.split("=");
                                        if (kv.length == 2) {
                                            String key = kv[0];
                                            String value = kv[1];
                                            if (!customTags.containsKey(key)) {
                                                customTags.put(key, value);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }

                iterator = tagSet.iterator();
                stream = null;
                String header = null;

                while (iterator.hasNext()) {
                    Map.Entry tag = (Map.Entry) iterator.next();
                    String tagName = (String) tag.getKey();
                    if (!tagName.equals("tag_headers")) {
                        stream = (ByteArrayOutputStream) tag.getValue();
                        sb.append(tagName);
                        sb.append("{");
                        header = "";
                        // The header comes from tag_headers first, then from the registry's title,
                        // and is otherwise empty. Example: tag_headers "sig=Signal#" and tag sig
                        // holding "x" give "sig{Signalx...}".
                        if (customTags.containsKey(tagName)) {
                            header = (String) customTags.get(tagName);
                        } else if (instance.mapStore.entries.containsKey(tagName)) {
                            header = ((Reportable) instance.mapStore.entries.get(tagName)).getTitle();
                        }

                        sb.append(header);
                        sb.append(stream.toString());
                        ReportableRegistry mapHolder = instance.mapStore;
                        Reportable.ReportBuilder reportBuilder = null;
                        if (mapHolder.entries.containsKey(tagName)) {
                            reportBuilder = ((Reportable) mapHolder.entries.get(tagName)).getBuilder();
                        }

                        if (reportBuilder != null) {
                            sb.append(reportBuilder.build());
                        }

                        sb.append("}");
                    }
                }

                ByteCodec.close(stream);
            }

        } catch (Exception ex) {
            reportException(ex);
        }
    }

    public void optIn(String appKey) {
        // An opt-in request with no listener; without a session it is dropped.
        MeasurementConfig optInObj = new MeasurementConfig((MessageListener) null);
        optInObj.frequency = MeasurementConfig.RequestType.OPT_IN;
        optInObj.mode = MeasurementConfig.ConfigMode.OPT_IN_OUT;
        optInObj.intervalMinutes = 102;
        optInObj.apiKey = appKey;
        if (session != null) {
            session.submit(optInObj);
        }

    }

    public void optOut(String appKey, MessageListener callback) {
        MeasurementConfig optOutObj = new MeasurementConfig(callback);
        optOutObj.frequency = MeasurementConfig.RequestType.OPT_OUT;
        optOutObj.mode = MeasurementConfig.ConfigMode.OPT_IN_OUT;
        optOutObj.intervalMinutes = 102;
        optOutObj.apiKey = appKey;
        // The listener is removed before the submit, so it is gone even when no session exists to
        // send the request.
        MessageTransport.removeListener(this);
        if (session != null) {
            session.submit(optOutObj);
        }

    }

    public void optOutWithCallback(MessageListener callback) {
        MeasurementConfig optOutObj = new MeasurementConfig(callback);
        // Only real-time mode is set on this request, and it is submitted only when a session
        // exists.
        optOutObj.enableRealTime();
        if (session != null) {
            session.submit(optOutObj);
        }

    }

    public void sendEvent(EventMessage msg) {
        if (engine != null && engine.handler != null) {
            Message eventForEngine = new Message();
            // The message code is the event type's ordinal, so hasMessages can match queued events
            // of the same type.
            eventForEngine.what = msg.typeOrdinal;
            if (msg.data != null) {
                eventForEngine.setData(msg.data);
            }

            // time events are not queued twice
            if (msg.type != EventMessage.EventType.TIME_EVENT || !engine.handler.hasMessages(msg.typeOrdinal)) {
                StringBuilder sb = new StringBuilder().append("Send event to engine: ");
                sb.append(msg.type.toString()).toString();
                engine.handler.sendMessage(eventForEngine);
            }
        }

    }
}
