/*
 * Runs a multi-stage network speed test (download, upload, ICMP and HTTP ping, web page load,
 * video playback and a feedback request) and turns the outcome into a stored SpeedTestResult and a
 * queued upload report. Work runs on background threads or engine objects that report back as
 * messages on handler. handleMessage is the one place where those replies change state, and most
 * cases then pass the message code, a progress value and a Bundle to the ResultCallback. runStage
 * starts one stage at a time, and each finishing method closes a brace-delimited entry in stageLog
 * and appends it to testLog. startTest resets per-run state before any stage runs, and finish,
 * reached through the cancel message 1, stores and reports the run and then clears that state.
 */
package app.speedtest;

import android.content.Context;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.text.TextUtils;
import android.util.Base64;

import com.tm.access.radio.NetworkClass;
import com.tm.events.EnvStage;
import com.tm.measure.feedback.FeedbackClient;
import com.tm.network.NetworkStatus;
import com.tm.cellinfo.CellSample;
import com.tm.radio.signal.SignalStrength2;
import app.monitor2.CellEventListener;
import app.telephony.cell.CellState;
import com.tm.device.ConnectivityProvider;
import com.tm.device.DeviceInfo;
import com.tm.sim.OperatorInfo;
import sdk.telephony.LocationManagerSource;
import sdk.telephony.TelephonyInfo;
import sdk.telephony.WifiProvider;
import com.tm.prefs.store.LocalPreferences;
import com.tm.speedtest.ping.IcmpPingTask;
import com.tm.speedtest.ping.InterruptSample;
import com.tm.speedtest.routers.RouterRegistry;
import com.tm.upload.UploadItem;
import com.tm.speedtest.data.TestData;
import com.ixvoza.ixnebex.speedtest.SpeedTestListener;
import com.ixvoza.ixnebex.speedtest.ThroughputCalculationMethod;

import app.config.FeatureConfig;
import app.core.Measurements;
import app.core.SnapshotEncoder;
import app.location.Clock;
import app.location.LocationHelper;
import app.location.GpsLocationListener;
import app.monitor.Monitor;
import app.monitor.MonitorController;
import app.monitor.ReportBuilder;
import app.monitor.UidTraffic;
import app.events.RequestTask;
import com.tm.events.feedback.api.RequestType;
import com.tm.events.feedback.api.ResponseListener;
import app.autotest.BatteryLimitConfig;
import app.speedtest.model.SpeedTestResult;
import app.router.query.ProbeResult;
import app.speedtest.results.PingResult;
import app.speedtest.support.Disclaimer;
import app.net.probe.WebTimeoutClient;
import app.speedtest.support.NetworkSnapshot;
import app.speedtest.support.servers.ServerList;
import app.net.probe.stream.ProbeSource;
import com.tm.measure.trace.Tracer;
import app.router.query.EasyBoxQuery;
import app.router.query.UpnpQuery;
import app.nettest.IadStatusRequest;
import app.nettest.NetworkTask;
import app.nettest.SoapRequest;
import app.nettest.SpeedTestEngine;
import app.nettest.SpeedTestTask;
import app.nettest.TestVectorDownload;
import app.nettest.VideoTestTask;
import app.net.probe.CdnHeaderFetcher;
import app.net.probe.TimingBuffer;
import app.logging.SpeedTestLog;
import app.json.JsonObject;
import com.tm.net.query.BaseQuery;
import app.cache.PrefStore;
import app.upload.UploadQueue;
import app.util.Formats;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpeedTestRunner implements Handler.Callback, ResponseListener, CellEventListener {
    /**
     * Mean of the three fastest of the first five ICMP reply times parsed from the ping output,
     * truncated to int, or 0 when fewer than five were found; set by handleIcmpResult and not
     * copied into result.
     */
    public int icmpPingLow3Avg;
    /**
     * Mean of the three fastest HTTP ping delays when exactly five came back, set by
     * finishHttpPing; 0 for any other count.
     */
    public int httpPingLow3Avg;
    /**
     * Values from the feedback reply, each read with the Wi-Fi key "w" or the mobile key "m"
     * depending on mobileConnection.
     */
    public int feedbackDownload;
    public int feedbackUpload;
    /**
     * Latest radio state that supports DATA; read for every snapshot and for the signal level that
     * reportSignal posts as message 24.
     */
    public SignalStrength2 radioState;
    /**
     * Traffic counters read when the web stage starts. finishWebDownload replaces each with the
     * difference to a second reading, so before that call they hold baselines and afterwards byte
     * deltas.
     */
    public long uidRxBytes;
    public long uidTxBytes;
    public long mobileRxBytes;
    public long mobileTxBytes;
    public long totalRxBytes;
    public long totalTxBytes;
    /**
     * Run identifier built in startTest from a device number, the start time and the day's test
     * counters.
     */
    public String speedTestId;
    /**
     * Created on the first download stage and reused by every later run; cancelRunningTest stops
     * it by putting STOP on its queue.
     */
    public SpeedTestEngine downloadTask;
    public GpsLocationListener gpsListener;
    /**
     * Same lifetime as downloadTask, but created with the upload flag and started through
     * startUpload.
     */
    public SpeedTestEngine uploadTask;
    public String webPageUrl;
    /**
     * Thread and task of whatever stage is running on its own thread (config load, ping, router
     * query, test vector download); cancelRunningTest interrupts the thread and cancels the task.
     */
    public Thread taskThread;
    public BaseQuery routerInfo;
    public NetworkTask currentTask;
    /**
     * Result of the current run. startTest replaces it, getResult creates one when it is missing,
     * and finish only stores and reports when it is non-null.
     */
    public SpeedTestResult result;
    /** Output of the last ICMP ping, handed to SpeedTestCallback.onConfigLoaded; null before. */
    public TestData probe;
    public MediaPlayer mediaPlayer;
    public JSONObject feedback;
    public ResultCallback listener;
    public Disclaimer disclaimer;
    /**
     * Number of TimingBuffer slots in use in timings; only slot 0 is ever filled, by message 402.
     */
    public int timingCount;
    /**
     * Start time of the current stage; finishWebDownload logs each page start time as an offset
     * from it.
     */
    public long stageStartTime;
    public long testStartTime;
    /**
     * Error of the latest finished stage or error message (501 to 509). A value above 0 makes
     * appendError log it, lets finishDownload and finishUpload abort, and marks the upload item
     * failed in finish.
     */
    public int errorCode;
    public String errorMessage;
    public int httpPingError;
    public int icmpPingError;
    /**
     * Set by cancelRunningTest or abort(true). While true, stage logs write error code 500 and the
     * continue-or-abort checks always abort; finish clears it.
     */
    public boolean cancelled;
    /**
     * Entry of the current stage only. Each stage clears it when it starts, and the finishing
     * method closes it with "}" and appends it to testLog.
     */
    public final StringBuilder stageLog = new StringBuilder(8192);
    /**
     * Whole-run log: header, router replies, stage entries and video data. finish sends it as the
     * upload payload and then clears it.
     */
    public final StringBuilder testLog = new StringBuilder();
    public int mobileConnection = -1;
    /**
     * -1 until startTest sets these to 0. Each finishing method then stores the task's result
     * here.
     */
    public int downloadResult = -1;
    public int uploadResult = -1;
    public int icmpMin = -1;
    public int icmpAvg = -1;
    public int icmpMax = -1;
    public int httpPingAvg = -1;
    public int httpPingMin = -1;
    public int httpPingMax = -1;
    public int webLoadTime = -1;
    /**
     * Counts finishWebDownload calls since the web stage started. Only a 403 that arrives while it
     * is 0 finishes the stage; later ones are dropped.
     */
    public int webStageCount = 0;
    public int downloadAvg = -1;
    public int downloadB50 = -1;
    public int downloadB60 = -1;
    public int uploadAvg = -1;
    public int uploadB50 = -1;
    public int uploadB60 = -1;
    public VideoTestTask videoTest = null;
    /**
     * When false, finish skips saving to the result store but still queues the upload item.
     */
    public boolean storeResults = true;
    /**
     * One entry per startTest and per started stage. finish encodes the list into
     * result.networkSnapshots.
     */
    public List<NetworkSnapshot> networkSnapshots = new ArrayList<>();
    public WifiInfo wifiInfo = null;
    /**
     * Router type that the query methods looked up by BSSID. The response handlers update the
     * registry only while it is still UNKNOWN.
     */
    public RouterRegistry.RouterType routerType = RouterRegistry.RouterType.UNKNOWN;
    public final Context context;
    public final SpeedTestConfig config;
    public final Handler handler;
    public final ServerList servers;
    /**
     * 128 slots that are cleared when each stage starts.
     */
    public final TimingBuffer[] timings;
    /**
     * Application uid used for the per-uid traffic readings in the web stage.
     */
    public int appUid;
    /**
     * Its entries are serialized into the upload payload only when the list is non-empty.
     */
    public final SpeedTestLog traceCollector;

    /**
     * new Handler(this) binds the handler to the Looper of the calling thread. The constructor
     * therefore has to run on a thread that has a Looper, and every handleMessage call runs on
     * that thread.
     */
    public SpeedTestRunner(Context context, SpeedTestConfig config, SpeedTestLog traceCollector) {
        this.context = context;
        this.config = config;
        handler = new Handler(this);
        servers = new ServerList(this.config);
        timings = new TimingBuffer[128];
        appUid = this.context.getApplicationInfo().uid;
        this.traceCollector = traceCollector;
    }

    /**
     * Never returns null: a missing monitor, runtime or settings object, or an exception while
     * reading (which is reported), gives a default SpeedTestConfig.
     */
    public static SpeedTestConfig loadConfig() {
        SpeedTestConfig config;
        if (Monitor.instance != null && Monitor.getRuntime() != null && Monitor.getRuntime().settings != null) {
            try {
                config = Monitor.getRuntime().settings.getSpeedTestConfig();
            } catch (Exception e) {
                MonitorController.reportException(e);
                config = null;
            }
        } else {
            config = null;
        }
        return config == null ? new SpeedTestConfig() : config;
    }

    @Override
    public void onSignalEvent(SignalStrength2 state, int subscriptionId) {
        // States without DATA support are ignored, so radioState keeps the last data-capable
        // state.
        if (state != null && state.supportsType(CellSample.DataState.DATA)) {
            radioState = state;
        }
    }

    /**
     * Handles the ICMP ping to the ping server. On success it copies avg, min, max and mdev into
     * the fields and into result, wraps the raw output as probe and derives icmpPingLow3Avg. On an
     * error or a cancel only errorMessage and icmpPingError change. finishPing then closes the
     * stage entry in every case.
     */
    public final void handleIcmpResult(PingResult pingResult) {
        icmpPingError = pingResult.errorCode;
        // Overwritten even on success, so the appendError or finishPing that follows sees this
        // ping's message.
        errorMessage = pingResult.errorMessage;
        if (!cancelled && icmpPingError == 0) {
            SpeedTestResult current = result;
            if (current != null) {
                icmpAvg = (int) pingResult.avg;
                icmpMin = (int) pingResult.min;
                icmpMax = (int) pingResult.max;
                int mdev = (int) pingResult.mdev;
                current.icmpAvg = icmpAvg;
                current.icmpMin = icmpMin;
                current.icmpMax = icmpMax;
                current.icmpMdev = mdev;
            }
            String output = pingResult.getOutput();
            probe = new TestData("PingICMP", output);
            double best = 0.0;
            if (output != null && output.length() != 0) {
                double[] times = new double[5];
                int length = output.length();
                int index = 0;
                // indexOf returns -1 once there is no further match, so start > 0 ends the loop;
                // end must also lie after start and inside the output.
                int start = output.indexOf("time=", 0);
                int end = output.indexOf("ms", start);
                int count = 0;
                // collect up to five "time=... ms" values from the ping output
                for (; start > 0 && end > start && end < length; start = output.indexOf("time=", start), end = output.indexOf("ms",
                        start)) {
                    // Moves past the five characters of "time=" so that the substring starts at
                    // the number and ends before "ms".
                    start += 5;
                    if (end > start) {
                        String value = output.substring(start, end);
                        // Only the first five values are stored and counted. Later matches still
                        // advance the loop, so a longer output still yields count 5.
                        if (count >= 0 && count < times.length) {
                            try {
                                times[count] = Double.parseDouble(value.trim());
                            } catch (Exception ignored) {}
                            count++;
                        }
                    }
                }
                // Example: replies 12.3, 15.0, 11.8, 20.1 and 13.4 sort to 11.8, 12.3, 13.4, 15.0,
                // 20.1, so best = (int)(37.5 / 3) = 12. Four or fewer values leave best at 0, and
                // icmpPingLow3Avg becomes 0.
                if (count == 5) {
                    // average of the three fastest replies
                    Arrays.sort(times);
                    for (; index < 3; index++) {
                        best += times[index];
                    }
                    best = (int) (best / 3.0);
                }
            }
            icmpPingLow3Avg = (int) best;
        }
        finishPing(pingResult);
    }

    /**
     * Starts a run only when the main server is available and the roaming rule allows it. It fills
     * result, speedTestId, the counters and the testLog header, resets per-run fields and then
     * posts message 0. Otherwise it posts 1002 and/or 1003 and calls finish.
     */
    public final void startTest() {
        servers.refresh();
        boolean serverAvailable = servers.mainServer.isAvailable();
        SpeedTestConfig config = this.config;
        boolean allowed;
        // Refused only when a config exists, roaming runs are off, the device is roaming and
        // roaming is restricted; any other combination allows the test.
        if (config == null || config.isRunRoaming() || !NetworkStatus.isRoaming() || !NetworkStatus.isRoamingRestricted()) {
            allowed = true;
        } else {
            allowed = false;
        }
        if (serverAvailable && allowed) {
            testStartTime = Clock.now();
            result = new SpeedTestResult(Clock.now());
            result.setStartTime(testStartTime);
            // The throughput method is stored on the result so it matches the method that the
            // download and upload engines are created with.
            result.throughputMethod = ThroughputCalculationMethod.fromInteger(this.config.getTputMethod());
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(testStartTime));
            long deviceNumber;
            // The subscriber id is cut to its first 14 characters and parsed, and a non-numeric id
            // or any exception gives 0. Otherwise the install id modulo 10^14 keeps its last 14
            // decimal digits, so 123456789012345678 becomes 56789012345678, which fits the %014d
            // field.
            if (Monitor.getRuntime().canReadSubscriberId()) {
                try {
                    String subscriberId = ((TelephonyInfo) DeviceInfo.getTelephony()).getSubscriberId();
                    deviceNumber = Long.parseLong(subscriberId != null && subscriberId.length() > 14
                            ? subscriberId.substring(0, 14) : subscriberId);
                } catch (Exception e) {
                    deviceNumber = 0L;
                }
            } else if (LocalPreferences.getInstallId() != null) {
                deviceNumber = LocalPreferences.getInstallId() % 100000000000000L;
            } else {
                deviceNumber = 0L;
            }
            // Based on NetworkStatus.isMobile, not on isOnWifi. This run adds 1 to the Wi-Fi or to
            // the mobile counter.
            int onWifi = !NetworkStatus.isMobile(false) ? 1 : 0;
            int wifiCount;
            int mobileCount;
            if (onWifi == 1) {
                wifiCount = 1;
                mobileCount = 0;
            } else {
                wifiCount = 0;
                mobileCount = 1;
            }
            // Stored counts are added only when KEY_SPEEDTEST_TS falls on the same day index as
            // this run. Example: on Wi-Fi with stored counts of 2 Wi-Fi and 4 mobile, wifiCount is
            // 3 and mobileCount is 4. On a new day the counts start from this run's 1 and 0.
            if (Formats.dayIndex(PrefStore.getLong2("KEY_SPEEDTEST_TS", 0L)) == Formats.dayIndex(testStartTime)) {
                wifiCount += LocalPreferences.getWifiSpeedTestCount();
                mobileCount += LocalPreferences.getMobileSpeedTestCount();
            }
            // With deviceNumber 42, mobileCount 4, wifiCount 3 and Wi-Fi, the id is
            // android_00000000000042_<yyyyMMdd_HHmmss>_0004_0003_1.
            speedTestId = String.format(Locale.US, "android_%014d_%s_%04d_%04d_%d", Long.valueOf(deviceNumber), date,
                    Integer.valueOf(mobileCount), Integer.valueOf(wifiCount), Integer.valueOf(onWifi));
            PrefStore.putInt("KEY_SPEEDTEST_NUM_WIFI", wifiCount);
            PrefStore.putInt("KEY_SPEEDTEST_NUM_MOBILE", mobileCount);
            // This timestamp is what the same-day check above reads in the next run.
            PrefStore.putLong("KEY_SPEEDTEST_TS", testStartTime);
            FeatureConfig featureConfig = Monitor.getConfig();
            // GPS updates and a cell location refresh are requested only for the "automatic" test
            // type. If the GPS feature is off, a listener left from an earlier run is stopped and
            // dropped.
            if (this.config.getTypeName().equals("automatic")) {
                if (featureConfig.isGpsForAutoTestEnabled()) {
                    if (this.gpsListener == null) {
                        this.gpsListener = new GpsLocationListener();
                    }
                    GpsLocationListener gpsListener = this.gpsListener;
                    // Clearing the last fix keeps a location from an earlier run out of
                    // getBestLocation.
                    gpsListener.lastLocation = null;
                    try {
                        LocationManagerSource locationManager = (LocationManagerSource) DeviceInfo.getLocationSource();
                        if (locationManager.isProviderEnabled("gps")) {
                            // Updates are requested only when the gps provider is enabled. A
                            // failure is reported and the run goes on without GPS.
                            locationManager.requestLocationUpdates("gps", 0L, 0.0F, gpsListener);
                        }
                    } catch (Exception e) {
                        MonitorController.reportException(e);
                    }
                } else {
                    GpsLocationListener gpsListener = this.gpsListener;
                    if (gpsListener != null) {
                        gpsListener.stop();
                    }
                    this.gpsListener = null;
                }
                CellLocation.requestLocationUpdate();
            }
            if (featureConfig.isUpdateOnSpeedTestEnabled()) {
                Monitor.instance.requestUpdate(FeatureConfig.SPEED_TEST_UPDATE);
            }
            // Drops messages still queued from a previous run, such as delayed 303 ticks or a
            // pending cancel, before the fields are reset.
            handler.removeCallbacksAndMessages(null);
            timingCount = 0;
            errorCode = 0;
            downloadResult = 0;
            uploadResult = 0;
            icmpMin = 0;
            icmpAvg = 0;
            icmpMax = 0;
            httpPingAvg = 0;
            httpPingMin = 0;
            httpPingMax = 0;
            webLoadTime = 0;
            mobileConnection = 0;
            // B50 and average restart at -1 while the other results restart at 0.
            downloadB50 = -1;
            downloadAvg = -1;
            uploadB50 = -1;
            uploadAvg = -1;
            timingCount = 0;
            errorCode = 0;
            feedback = new JSONObject();
            Arrays.fill(timings, null);
            testLog.setLength(0);
            networkSnapshots.clear();
            // First network snapshot of the run, taken before any stage starts.
            recordNetworkSnapshot();
            testLog.append("SpeedTestConfig{stType{").append(this.config.getTypeName()).append("}");
            testLog.append("stCounter{").append(LocalPreferences.getMobileSpeedTestCount()).append("#")
                    .append(LocalPreferences.getWifiSpeedTestCount()).append("}");
            testLog.append("uid{").append(speedTestId).append("}");
            testLog.append("host{").append(servers.mainServer.url).append("}");
            testLog.append("hostIso{").append(servers.mainServer.countryIso).append("}");
            // The flags are written as 1 or 0, in this order: download, upload, ping, HTTP ping,
            // web, video and feedback, separated by "#".
            testLog.append("cfg{").append(this.config.getCfgVer()).append("#")
                    .append(this.config.isDownloadFlag() ? 1 : 0).append("#")
                    .append(this.config.isUploadFlag() ? 1 : 0).append("#")
                    .append(this.config.isPingFlag() ? 1 : 0).append("#")
                    .append(this.config.isHttpingFlag() ? 1 : 0).append("#")
                    .append(this.config.isWebFlag() ? 1 : 0).append("#")
                    .append(this.config.isVideoFlag() ? 1 : 0).append("#")
                    .append(this.config.isFeedbackFlag() ? 1 : 0)
                    .append("}").append("}");
            // handleMessage has no case for 0, so it reaches the listener only through the default
            // branch, with progress 0.
            handler.sendEmptyMessage(0);
        } else {
            // Both codes can be sent in one call. finish then runs with whatever result is
            // currently set.
            if (!serverAvailable) {
                handler.sendEmptyMessage(1002);
            }
            if (!allowed) {
                handler.sendEmptyMessage(1003);
            }
            finish();
        }
    }

    /**
     * Starts the ICMP ping to the host of the ping server on its own thread. handleMessage treats
     * a 304 whose PingResult target equals this host as the reply and passes it to
     * handleIcmpResult.
     */
    public final void startIcmpPing() {
        stageLog.setLength(0);
        icmpMin = 0;
        icmpAvg = 0;
        icmpMax = 0;
        icmpPingLow3Avg = 0;
        timingCount = 0;
        Arrays.fill(timings, null);
        String target = Measurements.hostOf(servers.pingServer.url);
        currentTask = new IcmpPingTask(handler, target, IcmpPingTask.Mode.ICMP_URL, config);
        taskThread = new Thread(currentTask);
        stageStartTime = Clock.now();
        stageLog.setLength(0);
        // The entry opened here stays open until finishPing adds the response and the closing
        // brace.
        stageLog.append("PingICMP{v{3}");
        stageLog.append("url{");
        stageLog.append(target);
        stageLog.append("}");
        stageLog.append("cmd{");
        stageLog.append("ping");
        stageLog.append(" ");
        stageLog.append(config.getIcmpParams());
        stageLog.append(" ");
        stageLog.append(target);
        stageLog.append("}");
        stageLog.append("dt{");
        stageLog.append(Formats.formatDate(stageStartTime));
        stageLog.append("}");
        // The PRE snapshot is logged before the thread starts, so it records conditions before any
        // ping traffic.
        appendSnapshot(EnvStage.PRE);
        taskThread.start();
    }

    /**
     * Pings the default gateway with the same log layout, under PingGW. Its 304 reply has a target
     * other than the ping server host, so handleMessage sends it to finishPing and then tries the
     * router queries.
     */
    public final void startGatewayPing() {
        String gateway = NetworkStatus.getGatewayAddress();
        currentTask = new IcmpPingTask(handler, gateway, IcmpPingTask.Mode.ICMP_GATEWAY, config);
        taskThread = new Thread(currentTask);
        stageStartTime = Clock.now();
        stageLog.setLength(0);
        stageLog.append("PingGW{v{3}");
        stageLog.append("url{");
        stageLog.append(gateway);
        stageLog.append("}");
        stageLog.append("cmd{");
        stageLog.append("ping");
        stageLog.append(" ");
        stageLog.append(config.getIcmpParams());
        stageLog.append(" ");
        stageLog.append(gateway);
        stageLog.append("}");
        stageLog.append("dt{");
        stageLog.append(Formats.formatDate(stageStartTime));
        stageLog.append("}");
        appendSnapshot(EnvStage.PRE);
        taskThread.start();
    }

    /**
     * Stores the current WifiInfo for handleUpnpResponse. Without Wi-Fi info, or for another known
     * router type, it starts nothing and returns false.
     */
    public final boolean queryTelbeVia() {
        this.wifiInfo = ((WifiProvider) DeviceInfo.getWifi()).getConnectionInfo();
        WifiInfo wifiInfo = this.wifiInfo;
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            routerType = RouterRegistry.getInstance().lookup(bssid);
            // The TELBEVIA query runs when the router is unknown and probing is enabled, or when
            // the registry already lists it as TELBEVIA. A true return means a query thread is
            // running and its reply message continues the chain.
            if (routerType == RouterRegistry.RouterType.UNKNOWN && config.isIadTae()
                    || routerType == RouterRegistry.RouterType.TELBEVIA) {
                String gateway = NetworkStatus.getGatewayAddress();
                currentTask = new SoapRequest(handler, gateway);
                taskThread = new Thread(currentTask);
                taskThread.start();
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern with IadStatusRequest. handleIadResponse parses with EasyBoxQuery and records
     * EASYBOX or NOT_SUPPORTED for an unknown router.
     */
    public final boolean queryEasyBox() {
        this.wifiInfo = ((WifiProvider) DeviceInfo.getWifi()).getConnectionInfo();
        WifiInfo wifiInfo = this.wifiInfo;
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            routerType = RouterRegistry.getInstance().lookup(bssid);
            // Same rule as queryTelbeVia, for EASYBOX.
            if (routerType == RouterRegistry.RouterType.UNKNOWN && config.isIadTae()
                    || routerType == RouterRegistry.RouterType.EASYBOX) {
                String gateway = NetworkStatus.getGatewayAddress();
                currentTask = new IadStatusRequest(handler, gateway);
                taskThread = new Thread(currentTask);
                taskThread.start();
                return true;
            }
        }
        return false;
    }

    /**
     * Ends a run on the handler thread, normally through message 1. It stops the location
     * listeners, then, when a result exists, adds a recent location, saves the result and queues
     * an upload report. It always clears the logs, the cancel flag, the timings and any pending
     * cancel messages.
     */
    public final void finish() {
        GpsLocationListener monitorListener = Monitor.instance.locationListener;
        if (monitorListener != null) {
            monitorListener.stop();
        }
        GpsLocationListener gpsListener = this.gpsListener;
        if (gpsListener != null) {
            gpsListener.stop();
        }
        if (result != null) {
            // Coordinates are set only from a fix at most five minutes old, so a result can keep
            // its default coordinates.
            Location location = getRecentLocation();
            if (location != null) {
                result.latitude = location.getLatitude();
                result.longitude = location.getLongitude();
            }
            Measurements.flush();
            // Saving needs both the storetodb flag (default true) and storeResults. The
            // enabled-stage flags are copied from the config at the moment of saving.
            if (config.getBoolean("tm.core.st.flag.storetodb", true) && storeResults) {
                result.networkSnapshots = SnapshotEncoder.encode(networkSnapshots);
                result.downloadEnabled = config.isDownloadFlag();
                result.uploadEnabled = config.isUploadFlag();
                result.httpPingEnabled = config.isHttpingFlag();
                result.icmpPingEnabled = config.isPingFlag();
                result.webEnabled = config.isWebFlag();
                result.videoEnabled = config.isVideoFlag();
                SpeedTestResult current = result;
                // The store is taken from the monitor the first time it is needed.
                if (Measurements.store == null) {
                    Measurements.store = Monitor.instance.resultStore;
                }
                Measurements.store.save(current);
            }
            UploadItem item = new UploadItem(null);
            item.code = 102;
            item.type = UploadItem.Type.SPEEDTEST;
            // Automatic tests are queued as AUTOSPEEDTEST and all others as SPEEDTEST.
            if (config.getTypeName().equals("automatic")) {
                item.type = UploadItem.Type.AUTOSPEEDTEST;
            }
            // A cancelled run is never marked failed, even when it had errors. Otherwise any
            // non-zero error from a stage or from either ping marks it failed.
            if (!cancelled && (errorCode != 0 || icmpPingError != 0 || httpPingError != 0)) {
                item.failed = true;
            }
            // For a BatteryLimitConfig run, testLog is also copied into the reporter's
            // speedTestLog.
            if (config instanceof BatteryLimitConfig) {
                ReportBuilder reporter = Monitor.instance.reporter;
                if (reporter != null) {
                    reporter.speedTestLog.append(testLog);
                }
            }
            // The payload is the reporter header, then the trace JSON, then testLog.
            StringBuilder builder = new StringBuilder(50000);
            ReportBuilder reporter = Monitor.instance.reporter;
            if (reporter != null) {
                reporter.appendHeader(builder);
            }
            if (!traceCollector.entries.isEmpty()) {
                JsonObject node = new JsonObject();
                traceCollector.writeTo(node);
                builder.append(node.toString());
            }
            item.payload = builder.append(testLog).toString();
            UploadQueue.add(item);
        }
        stageLog.setLength(0);
        testLog.setLength(0);
        // Cleared here, so the next run starts without a cancel even when this one ended through
        // abort(true).
        cancelled = false;
        errorCode = 0;
        timingCount = 0;
        Arrays.fill(timings, null);
        // Removes queued cancel messages, such as a second abort posted while this run was ending.
        handler.removeMessages(1);
    }

    /**
     * Runs on the handler thread for every message. Each case updates state or starts the next
     * step, fills bundle and sets progress, which stays 100 unless changed. After the switch the
     * listener gets what, progress and bundle. Cases that return false early skip the listener for
     * that message.
     */
    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        Bundle bundle = new Bundle();
        // Starts true and is cleared only in the router and ping cases when icmpPingError is 0 or
        // less.
        boolean hasError = true;
        int progress = 100;
        switch (what) {
            case 1:
                try {
                    int arg1 = message.arg1;
                    // abort(false) posts -1, so a normal end reaches the listener without
                    // CANCEL_REASON.
                    if (arg1 >= 0) {
                        bundle.putInt("CANCEL_REASON", arg1);
                    }
                    finish();
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 24:
                try {
                    // arg1 is the radio signal level that reportSignal posts.
                    bundle.putInt("INSTANT_MEASURE", message.arg1);
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 98:
                try {
                    handleIadResponse((String) message.obj);
                    if (icmpPingError <= 0) {
                        hasError = false;
                    }
                    // && binds tighter than ||, so this aborts when an error meets
                    // cancel-on-error, or whenever the run is cancelled. abort receives hasError,
                    // so a plain cancel is passed as false.
                    if (hasError && config.isCancelOnError() || cancelled) {
                        abort(hasError);
                    } else {
                        // 300 has no case here. It reaches the listener through the default
                        // branch, with progress 0.
                        handler.sendEmptyMessage(300);
                    }
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                // Router replies are reported to the listener under 304, the ping stage's code.
                what = 304;
                break;
            case 99:
                try {
                    handleUpnpResponse((String) message.obj);
                    // When queryEasyBox starts a second query, nothing is reported now and that
                    // query's reply continues the chain.
                    if (queryEasyBox()) {
                        return false;
                    }
                    if (icmpPingError <= 0) {
                        hasError = false;
                    }
                    if (hasError && config.isCancelOnError() || cancelled) {
                        abort(hasError);
                    } else {
                        handler.sendEmptyMessage(300);
                    }
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                what = 304;
                break;
            case 101:
            case 201:
                {
                    // obj holds progress, instant value and average, in that order. A bad obj
                    // reports progress 0 with no measures.
                    int[] values;
                    try {
                        values = (int[]) message.obj;
                        progress = values[0];
                    } catch (Exception e) {
                        progress = 0;
                        MonitorController.reportException(e);
                        break;
                    }
                    try {
                        bundle.putLong("INSTANT_MEASURE", values[1]);
                        bundle.putLong("AVERAGE_MEASURE", values[2]);
                    } catch (Exception e) {
                        MonitorController.reportException(e);
                    }
                    break;
                }
            case 102:
            case 103:
                try {
                    // AVERAGE_MEASURE gets downloadResult, which finishDownload returns; obj
                    // supplies the instant value.
                    bundle.putLong("AVERAGE_MEASURE", finishDownload());
                    bundle.putLong("INSTANT_MEASURE", ((Integer) message.obj).intValue());
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                break;
            case 202:
            case 203:
                try {
                    // Same layout as the download case, with finishUpload.
                    bundle.putLong("AVERAGE_MEASURE", finishUpload());
                    bundle.putLong("INSTANT_MEASURE", ((Integer) message.obj).intValue());
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                break;
            case 301:
                try {
                    startIcmpPing();
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 302:
                try {
                    // 302 starts a 500 ms tick. Each 303 reposts itself, so the listener gets 303
                    // about twice a second until case 304 removes the pending tick.
                    handler.sendEmptyMessageDelayed(303, 500L);
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 303:
                try {
                    handler.sendEmptyMessageDelayed(303, 500L);
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 304:
                try {
                    handler.removeMessages(303);
                } catch (Exception e) {
                    progress = 0;
                    MonitorController.reportException(e);
                    break;
                }
                try {
                    PingResult pingResult = (PingResult) message.obj;
                    // A reply from the ping server goes through handleIcmpResult and, when a
                    // gateway exists, starts the gateway ping, whose reply comes back here. Any
                    // other target is the gateway reply and is closed by finishPing before the
                    // router queries are tried. When nothing new was started, the common check
                    // decides between abort and message 300.
                    if (Measurements.hostOf(servers.pingServer.url).equals(pingResult.target)) {
                        handleIcmpResult(pingResult);
                        if (NetworkStatus.hasGateway()) {
                            startGatewayPing();
                            return false;
                        }
                    } else {
                        finishPing(pingResult);
                        if (queryTelbeVia() || queryEasyBox()) {
                            return false;
                        }
                    }
                    if (icmpPingError <= 0) {
                        hasError = false;
                    }
                    if (hasError && config.isCancelOnError() || cancelled) {
                        abort(hasError);
                    } else {
                        handler.sendEmptyMessage(300);
                    }
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                break;
            case 311:
                {
                    int[] values;
                    try {
                        values = (int[]) message.obj;
                        // Same int[] layout as cases 101 and 201.
                        progress = values[0];
                    } catch (Exception e) {
                        progress = 0;
                        MonitorController.reportException(e);
                        break;
                    }
                    try {
                        bundle.putLong("INSTANT_MEASURE", values[1]);
                        bundle.putLong("AVERAGE_MEASURE", values[2]);
                    } catch (Exception e) {
                        MonitorController.reportException(e);
                    }
                    break;
                }
            case 312:
                {
                    Object obj = message.obj;
                    // A null list reaches the listener with progress 100 and an empty bundle.
                    // Exceptions from finishHttpPing are dropped without a report.
                    if (obj == null) {
                        break;
                    }
                    try {
                        bundle.putLong("INSTANT_MEASURE", finishHttpPing((ArrayList) obj));
                    } catch (Exception ignored) {
                    }
                    break;
                }
            case 402:
                try {
                    progress = 50;
                    TimingBuffer series;
                    // The first 402 of a stage creates the series in slot 0, and later ones append
                    // to it. A stored start time returns without notifying the listener. A full
                    // series or an exception falls through and reports progress 50.
                    if (timingCount == 0) {
                        series = new TimingBuffer(10);
                        timings[timingCount] = series;
                        timingCount++;
                    } else {
                        series = timings[0];
                    }
                    if (series.count >= 0) {
                        int count = series.count;
                        long[] startTimes = series.startTimes;
                        if (count < startTimes.length) {
                            startTimes[count] = (Long) message.obj;
                            series.count++;
                            return false;
                        }
                    }
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                break;
            case 403:
                // Only the first 403 of a web stage finishes it. finishWebDownload increments
                // webStageCount, so repeated 403s return without a listener call.
                if (webStageCount == 0) {
                    try {
                        bundle.putLong("INSTANT_MEASURE", finishWebDownload(((Long) message.obj).longValue()));
                    } catch (Exception e) {
                        MonitorController.reportException(e);
                    }
                    break;
                }
                return false;
            case 501:
            case 502:
            case 503:
            case 505:
            case 506:
            case 507:
            case 509:
                try {
                    // The message code itself becomes errorCode and obj the message text. Nothing
                    // aborts here; later checks and appendError read these values unless a
                    // finishing method overwrites them first.
                    errorCode = message.what;
                    errorMessage = (String) message.obj;
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 600:
                try {
                    requestFeedback();
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 601:
                try {
                    handleFeedback((JSONObject) message.obj);
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 700:
            case 718:
            case 719:
            case 720:
            case 724:
                try {
                    // obj must be a Long here, while cases 716, 717 and 721 expect an Integer.
                    bundle.putLong("INSTANT_MEASURE", (Long) message.obj);
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 706:
                try {
                    // 706 carries the video source. The PRE snapshot is stored on videoTest before
                    // playback starts. A failed start posts 723, and a null source or an exception
                    // posts 725; both end in finishVideo.
                    Object obj = message.obj;
                    if (obj != null) {
                        try {
                            ProbeSource video = (ProbeSource) obj;
                            VideoTestTask videoTest = this.videoTest;
                            if (videoTest != null && video != null) {
                                videoTest.startParams = createSnapshot(EnvStage.PRE);
                                reportSignal(EnvStage.PRE);
                                if (!this.videoTest.startPlayback(video, context)) {
                                    handler.sendEmptyMessage(723);
                                }
                            }
                        } catch (Exception e) {
                            MonitorController.reportException(e);
                            handler.sendEmptyMessage(725);
                        }
                    } else {
                        handler.sendEmptyMessage(725);
                    }
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 709:
            case 722:
            case 723:
            case 725:
                try {
                    // The message code becomes the video stop reason.
                    finishVideo(what);
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 716:
            case 717:
            case 721:
                try {
                    bundle.putLong("INSTANT_MEASURE", ((Integer) message.obj).intValue());
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 1000:
                try {
                    // Starts only when isStartEnabled is true; runStage(9) is the counterpart that
                    // starts only when it is false.
                    if (config.isStartEnabled()) {
                        startTest();
                    }
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 2000:
                try {
                    if (message.getData() != null) {
                        // 2000 carries the disclaimer Bundle and 2001 a server list update. Both
                        // report progress 0.
                        loadDisclaimer(message.getData());
                    }
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            case 2001:
                try {
                    if (servers != null && message.getData() != null) {
                        servers.update(message.getData());
                    }
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
                progress = 0;
                break;
            default:
                progress = 0;
                break;
        }
        ResultCallback current = listener;
        if (current != null) {
            // The listener is called under its own lock and read again inside, so a concurrent
            // setListener or removeListener that holds the same lock is respected.
            synchronized (current) {
                ResultCallback latest = listener;
                if (latest != null) {
                    latest.onResult(what, progress, bundle);
                }
            }
        }
        return false;
    }

    /**
     * Asks for feedback at the getBestLocation position, or at 0,0 without a fix. The category is
     * fixed to SPEEDTEST, so the first branch builds the query. Without a result it posts 601 with
     * an empty JSONObject, so handleFeedback still sends 602.
     */
    public final void requestFeedback() {
        Location location = getBestLocation();
        if (result != null) {
            double latitude;
            double longitude;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } else {
                latitude = 0.0;
                longitude = 0.0;
            }
            RequestType category = RequestType.SPEEDTEST;
            String query;
            switch (category) {
                case SPEEDTEST:
                case INCIDENTS:
                    query = "?" + new String(FeedbackClient.encodeQuery(latitude, longitude, null, null, null, null));
                    break;
                case INCIDENTS_COMMENTS:
                    query = "?" + new String(FeedbackClient.encodeQuery(latitude, longitude, null, null, null, null));
                    break;
                case SPEEDTEST_OTHERS:
                    query = "?" + new String(FeedbackClient.encodeQuery(latitude, longitude, null, null, null, null));
                    break;
                default:
                    query = "";
                    break;
            }
            RequestType requestCategory = RequestType.SPEEDTEST;
            // The request runs on its own thread, with this runner as the ResponseListener.
            new Thread(new RequestTask(requestCategory, query, 2000, null, this)).start();
        } else {
            handler.obtainMessage(601, new JSONObject()).sendToTarget();
        }
    }

    public final boolean isOnWifi() {
        try {
            NetworkInfo info = ((ConnectivityProvider) DeviceInfo.getConnectivity()).getActiveNetworkInfo();
            // Type 1 is ConnectivityManager.TYPE_WIFI. No active network or any exception gives
            // false.
            return info != null && 1 == info.getType();
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isOn4gOr5g() {
        boolean fast = false;
        try {
            // Any exception while reading the network class counts as not 4G or 5G.
            if (NetworkStatus.getNetworkState().networkClass != NetworkClass.CLASS_4G
                    && NetworkStatus.getNetworkState().networkClass != NetworkClass.CLASS_5G) {
                return fast;
            }
            fast = true;
        } catch (Exception ignored) {}
        return fast;
    }

    /**
     * Limits in MB are multiplied by 1048576. The default 25 MB on cellular is 26214400 bytes, and
     * 100 MB on Wi-Fi is 104857600 bytes.
     */
    public final int getUploadMaxBytes() {
        return (isOnWifi() ? config.getInt("core.st.ul.mb.max.wifi", 100)
                : isOn4gOr5g() ? config.getInt("core.st.ul.mb.max.cell.4g", 25)
                : config.getInt("core.st.ul.mb.max.cell.etc", 25)) * 1048576;
    }

    /**
     * Writes errorCode{...} only after an error or a cancel, with 500 in place of the code when
     * cancelled. errorMsg is added only for a non-cancelled run with a non-empty message.
     */
    public final void appendError() {
        if (errorCode > 0 || cancelled) {
            stageLog.append("errorCode{");
            if (cancelled) {
                stageLog.append(500);
            } else {
                stageLog.append(errorCode);
            }
            stageLog.append("}");
            if (!cancelled) {
                String message = errorMessage;
                if (message != null && message.length() > 0) {
                    stageLog.append("errorMsg{");
                    // Braces are removed because the log uses them as delimiters, so "a{b}" is
                    // written as "ab".
                    stageLog.append(errorMessage.replace("{", "").replace("}", ""));
                    stageLog.append("}");
                }
            }
        }
    }

    /**
     * Reads the download engine's results into the fields and into result, records the last
     * download for meetsDownloadThreshold, and logs limits, addresses, interrupts and results. It
     * then closes the SpeedTestDL entry opened in runStage(2), aborts on an error with
     * cancel-on-error or on a cancel, and returns downloadResult.
     */
    public final int finishDownload() {
        SpeedTestEngine task = this.downloadTask;
        downloadResult = task.getResult(-1);
        downloadAvg = task.getAverage();
        downloadB50 = task.getB50();
        downloadB60 = task.getB60();
        int volume = task.getVolume();
        errorCode = task.getErrorCode();
        errorMessage = task.getErrorMessage();
        SpeedTestResult current = result;
        boolean hasError = false;
        if (current != null) {
            int download = current.download = downloadResult;
            current.downloadVolume = volume;
            // KEY_LAST_ST_DL and its timestamp feed meetsDownloadThreshold for the later stages of
            // this run and for later runs.
            PrefStore.putLong("KEY_LAST_ST_DL", (long) download);
            PrefStore.putLong("KEY_LAST_ST_DL_TS", result.timestamp);
            // Decides whether handleFeedback reads the "w" or the "m" value.
            mobileConnection = NetworkStatus.isMobile(false) ? 1 : 0;
            appendSnapshot(EnvStage.POST);
            stageLog.append("maxDurationSec{").append(10).append("}");
            // maxBytes >> 20 converts bytes to MB, so 104857600 is logged as 100.
            stageLog.append("maxDataVolumeMB{").append(task.maxBytes >> 20).append("}");
            stageLog.append("url{").append(task.url).append("}");
            appendRemoteIps(task.remoteIps);
            Formats.appendAddresses(stageLog, task.addresses);
            appendInterrupts(stageLog, task.interrupts);
            stageLog.append("clientResultMain{").append(downloadResult).append("}");
            stageLog.append("clientResultAvg{").append(downloadAvg).append("}");
            stageLog.append("clientResultB50{").append(downloadB50).append("}");
            stageLog.append("clientResultB60{").append(downloadB60).append("}");
            task.appendDetails(stageLog);
            appendError();
        }
        // The closing brace is written even when result is null, so the entry opened in
        // runStage(2) is always closed.
        stageLog.append("}");
        testLog.append(stageLog.toString());
        if (errorCode > 0) {
            hasError = true;
        }
        if (hasError && config.isCancelOnError() || cancelled) {
            abort(hasError);
        }
        return downloadResult;
    }

    public final int finishUpload() {
        SpeedTestEngine task = uploadTask;
        uploadResult = task.getResult(-1);
        uploadAvg = task.getAverage();
        uploadB50 = task.getB50();
        uploadB60 = task.getB60();
        int volume = task.getVolume();
        errorCode = task.getErrorCode();
        errorMessage = task.getErrorMessage();
        SpeedTestResult current = result;
        if (current != null) {
            current.upload = uploadResult;
            current.uploadVolume = volume;
            appendSnapshot(EnvStage.POST);
            // Recomputed from the current network type, not read from the engine. 26214400 bytes
            // is logged as 25600 kB.
            int maxKBytes = getUploadMaxBytes() / 1024;
            stageLog.append("maxkBytes{");
            stageLog.append(maxKBytes);
            stageLog.append("}");
            stageLog.append("url{").append(task.url).append("}");
            appendRemoteIps(task.remoteIps);
            Formats.appendAddresses(stageLog, task.addresses);
            appendInterrupts(stageLog, task.interrupts);
            stageLog.append("clientResultMain{").append(uploadResult).append("}");
            stageLog.append("clientResultAvg{").append(uploadAvg).append("}");
            stageLog.append("clientResultB50{").append(uploadB50).append("}");
            stageLog.append("clientResultB60{").append(uploadB60).append("}");
            task.appendDetails(stageLog);
            appendError();
        }
        stageLog.append("}");
        testLog.append(stageLog.toString());
        boolean hasError;
        if (errorCode > 0) {
            hasError = true;
        } else {
            hasError = false;
        }
        // Same abort rule as finishDownload.
        if (hasError && config.isCancelOnError() || cancelled) {
            abort(hasError);
        }
        return uploadResult;
    }

    /**
     * With the custom flag, the custom string (default empty) is used as it stands. Otherwise the
     * first configured page p gives base/p/, and an empty page list keeps base/testpage_km/.
     */
    public final String getDefaultWebPageUrl() {
        String base = servers.webServer.url;
        String url = base + "/testpage_km/";
        if (config.getBoolean("core.st.web.cust.ea", false)) {
            url = config.getString("core.st.web.cust", "");
        } else {
            String[] pages = config.getStringArray("core.st.webpages", SpeedTestConfig.DEFAULT_WEBPAGES);
            if (pages != null && pages.length > 0) {
                url = base + "/" + pages[0] + "/";
            }
        }
        return url;
    }

    public void removeListener() {
        ResultCallback current = listener;
        if (current == null) {
            return;
        }
        // Takes the same lock that handleMessage holds while calling the listener, so a callback
        // that is running finishes before the listener is dropped.
        synchronized (current) {
            listener = null;
            return;
        }
    }

    /**
     * Marks the run cancelled and stops whatever is running: the stage thread and its task, both
     * speed engines through their STOP queues, and the video test with reason 726. It posts no
     * message itself; the finishing paths see cancelled and call abort.
     */
    public void cancelRunningTest() {
        cancelled = true;
        Thread thread = taskThread;
        // Only a live thread is interrupted and its task cancelled; both fields are cleared
        // afterwards.
        if (thread != null && thread.isAlive()) {
            taskThread.interrupt();
            NetworkTask currentTask = this.currentTask;
            if (currentTask != null) {
                currentTask.cancel();
                this.currentTask = null;
            }
            taskThread = null;
        }
        SpeedTestEngine downloadTask = this.downloadTask;
        if (downloadTask != null) {
            try {
                // STOP is queued even when an engine is idle; failures are ignored.
                downloadTask.queue.put(SpeedTestEngine.STOP);
            } catch (Exception ignored) {}
        }
        SpeedTestEngine uploadTask = this.uploadTask;
        if (uploadTask != null) {
            try {
                uploadTask.queue.put(SpeedTestEngine.STOP);
            } catch (Exception ignored) {}
        }
        VideoTestTask videoTest = this.videoTest;
        if (videoTest != null) {
            videoTest.stopWithReason(726);
        }
    }

    public WebTimeoutClient getCallback() {
        // Returns a new client on each call, bound to this runner's handler.
        return new WebTimeoutClient(handler);
    }

    /**
     * The GPS listener's fix replaces the last known location only when LocationHelper.isBetterLocation
     * prefers it.
     */
    public Location getBestLocation() {
        Location location = LocationHelper.getBestLastKnownLocation();
        GpsLocationListener gpsListener = this.gpsListener;
        if (gpsListener != null) {
            Location gpsLocation = gpsListener.lastLocation;
            if (LocationHelper.isBetterLocation(gpsLocation, location)) {
                location = gpsLocation;
            }
        }
        return location;
    }

    public Location getRecentLocation() {
        Location location = getBestLocation();
        // only locations not older than five minutes
        if (location != null && Math.abs(Clock.now() - location.getTime()) / 1000L <= 300L) {
            return location;
        }
        return null;
    }

    public String getWebPageUrl() {
        String webPageUrl = this.webPageUrl;
        // A null or empty webPageUrl falls back to getDefaultWebPageUrl.
        return webPageUrl != null && webPageUrl.length() > 0 ? this.webPageUrl : getDefaultWebPageUrl();
    }

    public void startListening() {
        // Registers this runner with the trigger manager's locationObservable; stopListening
        // removes it, so the two calls are paired.
        Monitor.instance.controller.triggerManager.locationObservable.addListener(this);
    }

    public void stopListening() {
        Monitor.instance.controller.triggerManager.locationObservable.removeListener(this);
    }

    public void setListener(ResultCallback newListener) {
        ResultCallback current = listener;
        if (current == null) {
            listener = newListener;
            return;
        }
        // Replacing the listener takes the old listener's lock, the same lock handleMessage holds
        // while calling it.
        synchronized (current) {
            listener = newListener;
            return;
        }
    }

    /**
     * Stages do not run in numeric order. The chain is 0 preparation, 1 TestVectorDownload or message
     * 320, 2 download, 3 upload, 4 ICMP ping, 6 HTTP ping, 5 web page, 8 video, 10 feedback or
     * end. A disabled or gated stage calls the next one in that chain directly, so 4 falls to 6, 6
     * to 5, 5 to 8 and 8 to 10. Renumbering must keep these hand-offs.
     */
    public void runStage(int stage) {
        switch (stage) {
            case 0:
                {
                    // Fully qualified because the unqualified SpeedTestConfig in this class is the
                    // same-package config type.
                    currentTask = new app.nettest.SpeedTestConfig(handler);
                    taskThread = new Thread(currentTask);
                    taskThread.start();
                    Monitor monitor = Monitor.instance;
                    if (monitor.getDataUsageTracker() != null) {
                        monitor.getDataUsageTracker().refreshRecentDays();
                    }
                    break;
                }
            case 1:
                if (config.isPingFlag()) {
                    // Stage 1 runs only with the ping flag. It makes sure a result exists with the
                    // run's start time. On Wi-Fi it downloads the test vector, and otherwise it
                    // posts 320, which reaches the listener through the default branch.
                    result = getResult();
                    result.timestamp = testStartTime;
                    if (isOnWifi()) {
                        currentTask = new TestVectorDownload(handler, servers.mainServer.url);
                        taskThread = new Thread(currentTask);
                        taskThread.start();
                        break;
                    }
                    handler.obtainMessage(320, null).sendToTarget();
                    break;
                }
                runStage(2);
                break;
            case 2:
                if (config.isDownloadFlag()) {
                    recordNetworkSnapshot();
                    cancelled = false;
                    downloadResult = 0;
                    uploadResult = 0;
                    icmpMin = 0;
                    icmpAvg = 0;
                    icmpMax = 0;
                    httpPingAvg = 0;
                    httpPingMin = 0;
                    httpPingMax = 0;
                    webLoadTime = 0;
                    mobileConnection = 0;
                    downloadB50 = -1;
                    downloadAvg = -1;
                    uploadB50 = -1;
                    uploadAvg = -1;
                    String base = servers.downloadServer.url;
                    String url;
                    // Wi-Fi defaults to the 100M test file; 4G/5G and other cellular networks
                    // default to the 25600 file.
                    if (isOnWifi()) {
                        url = base + config.getString("core.st.dl.file.wifi", "/testfolder/testvec_100M.bin");
                    } else if (isOn4gOr5g()) {
                        url = base + config.getString("core.st.dl.file.cell.4g", "/testfolder/testvec_25600.bin");
                    } else {
                        url = base + config.getString("core.st.dl.file.cell.etc", "/testfolder/testvec_25600.bin");
                    }
                    timingCount = 0;
                    errorCode = 0;
                    feedback = new JSONObject();
                    Arrays.fill(timings, null);
                    stageLog.setLength(0);
                    stageLog.append("SpeedTestDL{v{3}");
                    try {
                        stageLog.append("speedtestType{");
                        try {
                            stageLog.append(config.getTypeName());
                        } catch (Exception ignored) {}
                        stageLog.append("}");
                    } catch (Exception ignored) {}
                    stageLog.append("speedtestCounter{");
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(Clock.now());
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // Months are counted as year * 12 + month, so the same month in two
                        // different years gives different numbers.
                        int month = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
                        // The counters are reset when the stored day of the month or the stored
                        // month differs from today; a store without a month counts as this month.
                        // Then the counter for the active network type is raised: type 1 is
                        // Wi-Fi and type 0 is mobile in ConnectivityManager.
                        if (PrefStore.getInt2("KEY_SPEEDTEST_DAY", 0) != day
                                || PrefStore.getInt2("KEY_SPEEDTEST_MONTH", month) != month) {
                            PrefStore.putInt("KEY_SPEEDTEST_COUNT_MOBILE", 0);
                            PrefStore.putInt("KEY_SPEEDTEST_COUNT_WIFI", 0);
                        }
                        int type = ((ConnectivityProvider) DeviceInfo.getConnectivity()).getActiveNetworkInfo().getType();
                        if (type == 1) {
                            PrefStore.putInt("KEY_SPEEDTEST_COUNT_WIFI", PrefStore.getInt2("KEY_SPEEDTEST_COUNT_WIFI", 0) + 1);
                        }
                        if (type == 0) {
                            PrefStore.putInt("KEY_SPEEDTEST_COUNT_MOBILE",
                                    PrefStore.getInt2("KEY_SPEEDTEST_COUNT_MOBILE", 0) + 1);
                        }
                        stageLog.append(PrefStore.getInt2("KEY_SPEEDTEST_COUNT_MOBILE", 0)).append("#")
                                .append(PrefStore.getInt2("KEY_SPEEDTEST_COUNT_WIFI", 0));
                        PrefStore.putInt("KEY_SPEEDTEST_DAY", day);
                        PrefStore.putInt("KEY_SPEEDTEST_MONTH", month);
                    } catch (Exception ignored) {
                    }
                    stageLog.append("}");
                    // The fetcher is given stageLog, so it writes into this stage's entry.
                    new CdnHeaderFetcher(url, stageLog).execute();
                    stageLog.append("tputcalc{" + config.getTputMethod() + "}");
                    stageStartTime = Clock.now();
                    // The engine is created once and reused, so the stream count and throughput
                    // method are fixed when it is first created.
                    if (downloadTask == null) {
                        downloadTask = new SpeedTestEngine(handler, config.getInt("core.st.dl.streams", 2),
                                ThroughputCalculationMethod.fromInteger(config.getTputMethod()), true);
                    }
                    appendSnapshot(EnvStage.INIT);
                    appendSnapshot(EnvStage.PRE);
                    // Default limits: Wi-Fi 100 MB = 104857600 bytes; 4G/5G and other cellular 50
                    // MB = 52428800 bytes.
                    downloadTask.startDownload(url,
                            (isOnWifi() ? config.getInt("core.st.dl.mb.max.wifi", 100)
                            : isOn4gOr5g() ? config.getInt("core.st.dl.mb.max.cell.4g", 50)
                            : config.getInt("core.st.dl.mb.max.cell.etc", 50))
                            * 1048576);
                    break;
                }
                runStage(3);
                break;
            case 3:
                // Upload runs only when its flag is set and meetsDownloadThreshold passes with the
                // upload limit.
                if (config.isUploadFlag() && meetsDownloadThreshold(config.getUlEval())) {
                    recordNetworkSnapshot();
                    uploadResult = 0;
                    timingCount = 0;
                    Arrays.fill(timings, null);
                    stageLog.setLength(0);
                    stageLog.append("SpeedTestUL{v{3}");
                    stageLog.append("tputcalc{" + config.getTputMethod() + "}");
                    stageStartTime = Clock.now();
                    if (uploadTask == null) {
                        uploadTask = new SpeedTestEngine(handler, config.getInt("core.st.ul.streams", 2),
                                ThroughputCalculationMethod.fromInteger(config.getTputMethod()), false);
                    }
                    appendSnapshot(EnvStage.INIT);
                    appendSnapshot(EnvStage.PRE);
                    uploadTask.startUpload(servers.uploadServer.url, getUploadMaxBytes());
                    break;
                }
                runStage(4);
                break;
            case 4:
                // ICMP ping and HTTP ping both use the ping limit.
                if (config.isPingFlag() && meetsDownloadThreshold(config.getPingEval())) {
                    recordNetworkSnapshot();
                    startIcmpPing();
                    break;
                }
                runStage(6);
                break;
            case 5:
                if (config.isWebFlag() && meetsDownloadThreshold(config.getWebEval())) {
                    recordNetworkSnapshot();
                    timingCount = 0;
                    webStageCount = 0;
                    Arrays.fill(timings, null);
                    stageStartTime = Clock.now();
                    stageLog.setLength(0);
                    if (result != null) {
                        stageLog.append("WebDownload{v{1}");
                        stageLog.append("dt{");
                        stageLog.append(Formats.formatDate(stageStartTime));
                        stageLog.append("}");
                        appendSnapshot(EnvStage.PRE);
                        stageLog.append("skipped{");
                        boolean runWebTest;
                        if (config.getBoolean("tm.core.st.flag.forcedweb", false)) {
                            runWebTest = true;
                        } else {
                            SpeedTestResult current = result;
                            // the web test needs a minimum of measured throughput
                            runWebTest = current == null ? false
                                    : !(current.download < 200 || current.upload < 100
                                            || current.downloadVolume < 153600 || current.uploadVolume < 76800);
                        }
                        boolean skipped = !runWebTest;
                        stageLog.append(skipped);
                        stageLog.append("}");
                        // When skipped, the entry is closed and appended to testLog, and this call
                        // starts nothing more.
                        if (skipped) {
                            stageLog.append("}");
                            testLog.append(stageLog.toString());
                            break;
                        }
                        // Baselines for the traffic deltas that finishWebDownload computes.
                        // Nothing in this class loads the page; 402 and 403 messages carry its
                        // timing.
                        long now = Clock.now();
                        uidRxBytes = UidTraffic.rxBytes(appUid, now);
                        uidTxBytes = UidTraffic.txBytes(appUid, now);
                        mobileRxBytes = TrafficStats.getMobileRxBytes();
                        mobileTxBytes = TrafficStats.getMobileTxBytes();
                        totalRxBytes = TrafficStats.getTotalRxBytes();
                        totalTxBytes = TrafficStats.getTotalTxBytes();
                        // Always set to the default page, which replaces any earlier webPageUrl.
                        webPageUrl = getDefaultWebPageUrl();
                        result.webUrl = webPageUrl;
                    }
                    break;
                }
                runStage(8);
                break;
            case 6:
                if (config.isHttpingFlag() && meetsDownloadThreshold(config.getPingEval())) {
                    recordNetworkSnapshot();
                    httpPingAvg = 0;
                    httpPingMin = 0;
                    httpPingMax = 0;
                    httpPingLow3Avg = 0;
                    httpPingError = 0;
                    // icmpPingError is cleared too, so finish's failed flag no longer sees an ICMP
                    // error from stage 4.
                    icmpPingError = 0;
                    timingCount = 0;
                    Arrays.fill(timings, null);
                    String url = servers.pingServer.url;
                    // SpeedTestTask is started with 5 requests. finishHttpPing computes its
                    // low-three average only when exactly five results come back.
                    currentTask = new SpeedTestTask(handler, url, 5);
                    taskThread = new Thread(currentTask);
                    stageStartTime = Clock.now();
                    stageLog.setLength(0);
                    stageLog.append("PingHTTP{v{3}");
                    stageLog.append("url{");
                    stageLog.append(url);
                    stageLog.append("}");
                    stageLog.append("dt{");
                    stageLog.append(Formats.formatDate(stageStartTime));
                    stageLog.append("}");
                    appendSnapshot(EnvStage.PRE);
                    taskThread.start();
                    break;
                }
                runStage(5);
                break;
            case 8:
                if (config.isVideoFlag() && meetsDownloadThreshold(config.getVideoEval())) {
                    recordNetworkSnapshot();
                    // 708 is posted before the task exists and reaches the listener through the
                    // default branch. Case 706 later expects the ProbeSource to play.
                    handler.sendEmptyMessage(708);
                    videoTest = new VideoTestTask(config, handler, mediaPlayer);
                    videoTest.prepareSource();
                    break;
                }
                runStage(10);
                break;
            case 9:
                // Starts a test only when isStartEnabled is false, the opposite of message 1000.
                if (!config.isStartEnabled()) {
                    startTest();
                }
                break;
            case 10:
                if (config.isFeedbackFlag()) {
                    requestFeedback();
                    break;
                }
                if (handler != null) {
                    // Ends the run: abort(false) posts message 1 with arg1 -1, which leads to
                    // finish.
                    abort(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On Wi-Fi the snapshot holds the SSID when SSID collection is enabled, and "" otherwise or
     * when none is known. On mobile it holds the network type and the operator name.
     */
    public final void recordNetworkSnapshot() {
        List<NetworkSnapshot> networkSnapshots = this.networkSnapshots;
        int onWifi = isOnWifi() ? 1 : 0;
        NetworkSnapshot snapshot = new NetworkSnapshot();
        snapshot.onWifi = onWifi;
        if (onWifi != 0) {
            String ssid;
            if (Monitor.getConfig().isSsidCollectionEnabled()) {
                WifiInfo info = ((WifiProvider) DeviceInfo.getWifi()).getConnectionInfo();
                if (info != null) {
                    ssid = info.getSSID();
                } else {
                    ssid = null;
                }
                if (ssid == null) {
                    ssid = "";
                }
            } else {
                ssid = "";
            }
            snapshot.name = ssid;
        } else {
            snapshot.networkType = NetworkStatus.getNetworkState().networkType;
            snapshot.name = NetworkStatus.getSimInfo(DeviceInfo.getTelephony()).operatorName;
        }
        networkSnapshots.add(snapshot);
    }

    /**
     * Example with threshold 500: a last download of 800 stored 30 minutes ago passes and 400
     * fails, but 400 stored three hours ago passes because results older than two hours are
     * ignored. With no stored run the timestamp 0 is old, so the test passes.
     */
    public final boolean meetsDownloadThreshold(long threshold) {
        if (threshold <= 0L) {
            return true;
        }
        long lastDownload = PrefStore.getLong2("KEY_LAST_ST_DL", 0L);
        long lastDownloadTime = PrefStore.getLong2("KEY_LAST_ST_DL_TS", 0L);
        // results older than two hours do not count
        if (Math.abs(Clock.now() - lastDownloadTime) > 7200000L) {
            return true;
        }
        return lastDownload > threshold;
    }

    public final void handleIadResponse(String response) {
        if (response != null && response.length() > 0) {
            // The raw reply is Base64-encoded without line breaks, so its braces cannot break the
            // log's delimiters.
            String encoded = Base64.encodeToString(response.getBytes(), Base64.NO_WRAP);
            testLog.append("IADHttp{").append(encoded).append("}");
        }
        routerInfo = new EasyBoxQuery(wifiInfo);
        boolean parsed = routerInfo.parse(response);
        SpeedTestResult current = result;
        if (current != null && parsed) {
            current.routerInfo = routerInfo;
        }
        // Only an UNKNOWN router is recorded: EASYBOX after a successful parse and NOT_SUPPORTED
        // after a failed one.
        if (wifiInfo != null) {
            if (parsed && routerType == RouterRegistry.RouterType.UNKNOWN) {
                RouterRegistry.getInstance().remember(wifiInfo.getBSSID(), RouterRegistry.RouterType.EASYBOX);
            } else if (!parsed && routerType == RouterRegistry.RouterType.UNKNOWN) {
                RouterRegistry.getInstance().remember(wifiInfo.getBSSID(), RouterRegistry.RouterType.NOT_SUPPORTED);
            }
        }
    }

    public final JsonObject createSnapshot(EnvStage phase) {
        // Same snapshot as appendSnapshot, but it is returned without being logged or signalled.
        return Measurements.snapshot(phase, testStartTime, radioState, getBestLocation());
    }

    /**
     * Queues message 1 so that finish runs on the handler thread; reason goes in arg1, and a
     * negative value means no CANCEL_REASON.
     */
    public final void requestCancel(int reason) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = reason;
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public final void appendRemoteIps(List<String> list) {
        if (list != null && !list.isEmpty()) {
            // Example: addresses "a" and "b" are logged as remIP{a#b}; a null or empty list writes
            // nothing.
            String joined = TextUtils.join("#", list);
            StringBuilder log = stageLog;
            if (log != null) {
                log.append("remIP").append("{").append(joined).append("}");
            }
        }
    }

    public final void appendSnapshot(EnvStage phase) {
        JsonObject snapshot = Measurements.snapshot(phase, testStartTime, radioState, getBestLocation());
        stageLog.append(snapshot.toString());
        // A PRE or POST snapshot also posts the current signal level as message 24.
        reportSignal(phase);
    }

    /**
     * Stops the video with the given reason, records the POST snapshot, appends the task's JSON to
     * testLog and copies its metrics into result. Exceptions are reported and do not reach
     * handleMessage.
     */
    public final void finishVideo(int code) {
        try {
            if (this.videoTest != null) {
                this.videoTest.stopWithReason(code);
                this.videoTest.endParams = createSnapshot(EnvStage.POST);
                reportSignal(EnvStage.POST);
                stageStartTime = Clock.now();
                StringBuilder log = testLog;
                VideoTestTask videoTest = this.videoTest;
                JsonObject node = new JsonObject();
                videoTest.writeTo(node);
                log.append(node.toString());
                copyVideoResults(this.videoTest, result);
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    public final void copyVideoResults(VideoTestTask videoTest, SpeedTestResult target) {
        ProbeSource video = videoTest.source;
        if (video != null) {
            if (video.metrics.quality >= 0) {
                target.videoQuality = video.metrics.quality;
            }
            if (video.metrics.width > 0 && video.metrics.height > 0) {
                target.videoResolution = video.metrics.width + "x" + video.metrics.height;
            }
            if (video.metrics.codec.length() > 0) {
                target.videoCodec = video.metrics.codec;
            }
        }
        // Example: prepareTime 1800 and startTime 1000 give a startup time of 800; a prepareTime
        // that is not later gives -1.
        target.videoStartupTime = videoTest.prepareTime > videoTest.startTime ? videoTest.prepareTime - videoTest.startTime : -1L;
        target.videoStalls = videoTest.stallCount;
        target.videoStallDuration = videoTest.stallTime;
        long endTime = videoTest.endTime;
        long startTime = videoTest.startTime;
        // The duration is 0 when the end is not after the start.
        target.videoDuration = endTime > startTime ? endTime - startTime : 0L;
        target.videoBitrate = (int) videoTest.averageThroughput();
        // Every size change after the first one is a switch of the stream quality.
        target.videoQualitySwitches = Math.max(0, videoTest.tracer.count(Tracer.EventType.OnVideoSizeChanged) - 1);
    }

    /**
     * Unlike handleIadResponse, a failed parse records nothing, so the router stays UNKNOWN and
     * the queryEasyBox that follows in case 99 can still try the other query.
     */
    public final void handleUpnpResponse(String response) {
        if (testLog != null && response != null && response.length() > 0) {
            String encoded = Base64.encodeToString(response.getBytes(), Base64.NO_WRAP);
            testLog.append("UPnP{").append(encoded).append("}");
        }
        routerInfo = new UpnpQuery(wifiInfo);
        boolean parsed = routerInfo.parse(response);
        SpeedTestResult current = result;
        if (current != null && parsed) {
            current.routerInfo = routerInfo;
        }
        if (wifiInfo != null && parsed && routerType == RouterRegistry.RouterType.UNKNOWN) {
            RouterRegistry.getInstance().remember(wifiInfo.getBSSID(), RouterRegistry.RouterType.TELBEVIA);
        }
    }

    /**
     * Each "fbk" entry's "t" picks the result field, and the value is read under "w" or "m".
     * Example: {"t":"d","w":12.7} on Wi-Fi gives feedbackDownload 12. 602 is sent in every case,
     * even when parsing stops.
     */
    public final void handleFeedback(JSONObject feedback) {
        this.feedback = feedback;
        String key;
        if (mobileConnection == 0) {
            key = "w";
        } else {
            key = "m";
        }
        JSONObject current = this.feedback;
        if (current != null && current.length() > 0) {
            try {
                // getInt throws when "res" is missing, so all entries are skipped in that case.
                this.feedback.getInt("res");
                JSONArray entries = this.feedback.getJSONArray("fbk");
                for (int index = 0; index < entries.length(); index++) {
                    JSONObject entry = entries.getJSONObject(index);
                    String type = entry.getString("t");
                    if ("d".equals(type)) {
                        feedbackDownload = (int) entry.getDouble(key);
                        result.feedbackDownload = feedbackDownload;
                    } else if ("u".equals(type)) {
                        feedbackUpload = (int) entry.getDouble(key);
                        result.feedbackUpload = feedbackUpload;
                    } else if ("p".equals(type)) {
                        int value = (int) entry.getDouble(key);
                        result.feedbackPing = value;
                    } else if ("vl".equals(type)) {
                        int value = (int) entry.getDouble(key);
                        result.feedbackVideoLoad = value;
                    } else if ("vs".equals(type)) {
                        int value = (int) entry.getDouble(key);
                        result.feedbackVideoStalls = value;
                    } else if ("vtp".equals(type)) {
                        long value = entry.getLong(key);
                        result.feedbackVideoThroughput = value;
                    }
                }
            } catch (Exception ignored) {}
        }
        handler.sendEmptyMessage(602);
    }

    public void reportSignal(EnvStage phase) {
        // Only PRE and POST send a message; INIT and other stages send nothing.
        if ((phase == EnvStage.PRE || phase == EnvStage.POST) && radioState != null && handler != null) {
            Message message = new Message();
            message.what = 24;
            message.arg1 = radioState.getLevel();
            handler.sendMessage(message);
        }
    }

    /**
     * Closes the current ping entry with a POST snapshot, the raw response and, after an error or
     * a cancel, the error fields, then appends it to testLog. It takes the error code from
     * pingResult but the message from errorMessage.
     */
    public final void finishPing(PingResult pingResult) {
        appendSnapshot(EnvStage.POST);
        String response = pingResult.response;
        stageLog.append("resp{");
        stageLog.append(response);
        stageLog.append("}");
        if (pingResult.errorCode > 0 || cancelled) {
            stageLog.append("errorCode{");
            if (cancelled) {
                stageLog.append(500);
            } else {
                stageLog.append(pingResult.errorCode);
            }
            stageLog.append("}");
            if (!cancelled) {
                String message = errorMessage;
                if (message != null && message.length() > 0) {
                    stageLog.append("errorMsg{");
                    stageLog.append(errorMessage.replace("{", "").replace("}", ""));
                    stageLog.append("}");
                }
            }
        }
        stageLog.append("}");
        testLog.append(stageLog.toString());
    }

    /**
     * Reduces the HTTP ping replies to min, max, average, standard deviation and low-three
     * average. Example: delays 40, 35, 50, 38, 90 give sum 253, average 50, low-three (253 - 50 -
     * 90) / 3 = 37 and deviation sqrt(2069 / 5) ≈ 20.34, logged as delay{40#35#50#38#90#50#20.34}.
     */
    public final int finishHttpPing(List<ProbeResult> list) {
        int size = list.size();
        int[] delays = new int[size];
        int[] lengths = new int[size];
        List<String> remoteIps = new ArrayList<>(size);
        Set<InetAddress> addresses = new HashSet<>(size);
        int min = 0;
        int sum = 0;
        int max = 0;
        for (int index = 0; index < size; index++) {
            ProbeResult ping = list.get(index);
            remoteIps.add(ping.resolvedAddress);
            addresses.addAll(ping.addresses);
            int delay = ping.totalTime;
            // min takes the first delay, then the smallest one.
            if (min == 0) {
                min = delay;
            }
            min = Math.min(delay, min);
            max = Math.max(delay, max);
            int pingError = ping.errorCode;
            if (pingError > 0) {
                errorCode = pingError;
                errorMessage = ping.errorMessage;
            }
            delays[index] = delay;
            int length = ping.contentLength;
            // Without a content length, the body length is taken as bytes read minus header
            // length.
            if (length <= 0) {
                length = ping.bytesRead - ping.headerLength;
            }
            lengths[index] = length;
            sum += delay;
        }
        double stdDev;
        int average;
        int low3Average;
        if (size > 0) {
            double count = size;
            average = (int) (sum / count);
            double squares = 0.0;
            for (int index = 0; index < size; index++) {
                int diff = delays[index] - average;
                squares += (double) (diff * diff);
            }
            stdDev = Math.sqrt(squares / count);
            if (size == 5) {
                // average without the two slowest replies
                int[] sorted = new int[size];
                System.arraycopy(delays, 0, sorted, 0, size);
                Arrays.sort(sorted);
                low3Average = (int) ((sum - sorted[3] - sorted[4]) / 3.0);
            } else {
                low3Average = 0;
            }
        } else {
            low3Average = 0;
            average = 0;
            stdDev = 0.0;
        }
        // The last reply error is kept in httpPingError. errorCode is then cleared after
        // appendError, so later stages start without it.
        int pingError = httpPingError = errorCode;
        if (!cancelled && pingError == 0) {
            appendSnapshot(EnvStage.POST);
            stageLog.append("delay{");
            for (int index = 0; index < size; index++) {
                stageLog.append(delays[index]);
                stageLog.append("#");
            }
            if (size > 0) {
                stageLog.append(average);
                stageLog.append("#");
                stageLog.append(String.format(Locale.US, "%.2f", Double.valueOf(stdDev)));
            }
            stageLog.append("}");
            if (size > 0) {
                stageLog.append("len{");
                for (int index = 0; index < size; index++) {
                    stageLog.append(lengths[index]);
                    stageLog.append("#");
                }
                stageLog.append("}");
            }
            for (int index = 0; index < size; index++) {
                stageLog.append("conn{");
                ProbeResult ping = list.get(index);
                stageLog.append(ping.summary);
                stageLog.append("}");
            }
        }
        appendRemoteIps(remoteIps);
        Formats.appendAddresses(stageLog, addresses);
        appendError();
        errorCode = 0;
        errorMessage = "";
        stageLog.append("}");
        testLog.append(stageLog.toString());
        // A cancel during the HTTP ping queues the end of the run; the fields below are still
        // filled.
        if (cancelled) {
            abort(false);
        }
        httpPingAvg = average;
        httpPingMin = min;
        httpPingMax = max;
        int deviation = (int) stdDev;
        httpPingLow3Avg = low3Average;
        SpeedTestResult current = result;
        if (current != null) {
            current.httpAvg = httpPingAvg;
            current.httpMin = httpPingMin;
            current.httpMax = httpPingMax;
            current.httpStdDev = deviation;
        }
        return average;
    }

    /**
     * Closes the web stage. With a recorded series, the load time runs from the first start to
     * endTime. Example: starts 1000 and 1300 and end 2500 give count 2 and webLoadTime 1500.
     * Traffic baselines become deltas, and webVolumeKb uses the mobile delta on mobile, so 307200
     * bytes give 300. It returns the previous webLoadTime when no start was recorded.
     */
    public final int finishWebDownload(long endTime) {
        webStageCount++;
        if (timingCount > 0) {
            TimingBuffer[] timings = this.timings;
            int index = 0;
            TimingBuffer series = timings[0];
            int count = series.count;
            if (count > 0) {
                long[] endTimes = series.endTimes;
                endTimes[count - 1] = endTime;
                count--;
                webLoadTime = (int) (endTimes[count] - series.startTimes[0]);
                SpeedTestResult current = result;
                if (current != null) {
                    current.webLoadTime = webLoadTime;
                    long now = Clock.now();
                    uidRxBytes = UidTraffic.rxBytes(appUid, now) - uidRxBytes;
                    uidTxBytes = UidTraffic.txBytes(appUid, now) - uidTxBytes;
                    mobileRxBytes = TrafficStats.getMobileRxBytes() - mobileRxBytes;
                    mobileTxBytes = TrafficStats.getMobileTxBytes() - mobileTxBytes;
                    totalRxBytes = TrafficStats.getTotalRxBytes() - totalRxBytes;
                    totalTxBytes = TrafficStats.getTotalTxBytes() - totalTxBytes;
                    if (NetworkStatus.isMobile(false)) {
                        result.webVolumeKb = (int) (mobileRxBytes / 1024L);
                    } else {
                        result.webVolumeKb = (int) (totalRxBytes / 1024L);
                    }
                    stageLog.append("urld{");
                    stageLog.append("c{");
                    stageLog.append(series.count);
                    stageLog.append("}");
                    for (; index < series.count; index++) {
                        stageLog.append("u");
                        stageLog.append(index);
                        stageLog.append("{");
                        stageLog.append(result.webUrl);
                        stageLog.append("#");
                        // Each start is logged as an offset from the stage start.
                        int offset = (int) (series.startTimes[index] - stageStartTime);
                        stageLog.append(offset);
                        stageLog.append("}");
                    }
                    stageLog.append("}");
                    stageLog.append("stopt{");
                    stageLog.append(webLoadTime);
                    stageLog.append("}");
                    stageLog.append("rxUid{").append(uidRxBytes).append("}");
                    stageLog.append("txUid{").append(uidTxBytes).append("}");
                    stageLog.append("rxM{").append(mobileRxBytes).append("}");
                    stageLog.append("txM{").append(mobileTxBytes).append("}");
                    stageLog.append("rxW{").append(totalRxBytes).append("}");
                    stageLog.append("txW{").append(totalTxBytes).append("}");
                }
            }
        }
        appendSnapshot(EnvStage.POST);
        appendError();
        stageLog.append("}");
        testLog.append(stageLog.toString());
        return webLoadTime;
    }

    public final void abort(boolean error) {
        // The cancel is queued before cancelled is set, and finish clears the flag again when it
        // handles that message.
        requestCancel(error ? SpeedTestListener.CancelReason.CANCELED_ERROR.toInteger() : -1);
        if (error) {
            cancelled = true;
        }
    }

    public void cancel(SpeedTestListener.CancelReason reason) {
        requestCancel(reason.toInteger());
    }

    public SpeedTestResult getResult() {
        // Creates a result only when none exists; startTest always replaces it.
        if (result == null) {
            result = new SpeedTestResult(Clock.now());
        }
        return result;
    }

    /**
     * Prefers the entry whose mcc equals the SIM operator's and uses an mcc 0 entry as fallback.
     * Example: [{mcc:0},{mcc:123}] with operator mcc 123 selects the second. Entries without "mcc"
     * are ignored, and an array with no match loads null.
     */
    public final void loadDisclaimer(Bundle bundle) {
        disclaimer = new Disclaimer();
        if (bundle != null && bundle.containsKey("SPEEDTEST_DISCLAIMER_TEXT")) {
            try {
                OperatorInfo operator = NetworkStatus.getSimOperator();
                JSONArray array = new JSONArray(bundle.getString("SPEEDTEST_DISCLAIMER_TEXT"));
                if (array.length() > 0) {
                    // prefer the entry for the current MCC, fall back to the one with MCC 0
                    JSONObject selected = null;
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject entry = (JSONObject) array.get(index);
                        if (entry.has("mcc")) {
                            int mcc = entry.optInt("mcc", 0);
                            if (mcc == operator.mcc) {
                                selected = entry;
                                break;
                            }
                            if (mcc == 0) {
                                selected = entry;
                            }
                        }
                    }
                    disclaimer.load(selected);
                    return;
                }
            } catch (JSONException e) {
                MonitorController.reportException(e);
            }
        }
    }

    public final void appendInterrupts(StringBuilder builder, List<InterruptSample> list) {
        // Nothing is written for an empty list; otherwise the samples are nested under "irqs".
        if (!list.isEmpty()) {
            JsonObject root = new JsonObject();
            JsonObject interrupts = new JsonObject();
            interrupts.writeAll(list);
            root.putNested("irqs", interrupts);
            builder.append(root.toString());
        }
    }

    /**
     * Location and telephony events are received but ignored; only onSignalEvent keeps data.
     */
    @Override
    public void onLocationEvent(CellState event, int subscriptionId) {}

    @Override
    public void onTelephonyEvent(CellSample event, int subscriptionId) {}
}
