/*
 * Runs a sequence of network measurement stages on a SpeedTestRunner and reports their progress
 * and results to a SpeedTestListener. The constructor records the stage id of each stage the
 * config enables. Each onTick call picks the first step still pending in a fixed order, clears it
 * and starts it: initial stage, download, upload, HTTP ping, ICMP ping, website, final phase. When
 * no step is left, it asks the engine to end the test. The engine answers through engineListener
 * by message id; every message first goes to dispatchEvent for progress. Most finish messages
 * build a result carrying start and end cell snapshots, then call onTick to advance. Cancels,
 * skips and the end message all report through the shared listener field, which is set to null
 * once the test is over so later events are dropped.
 */
package com.ixvoza.ixnebex.speedtest;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.logging.ApiLogger;
import app.monitor.MonitorController;
import sdk.core.radio.CellGeneration;
import app.speedtest.support.Disclaimer;
import app.net.probe.StatValue;
import app.net.probe.WebTimeoutClient;
import app.taltenex.model.CellInfo2;
import app.taltenex.model.SpeedTestHandler;
import app.taltenex.model.result.DataTransferResult;
import app.taltenex.model.result.PingResult;
import app.taltenex.model.result.TestResult;
import app.taltenex.model.result.WebsiteResult;
import app.speedtest.ResultCallback;
import app.speedtest.SpeedTestCallback;
import app.speedtest.SpeedTestConfig;
import app.speedtest.SpeedTestRunner;
import app.telephony.cell.CellState;
import com.tm.radio.RadioAccessMapper;
import com.tm.radio.RadioAccessMapper.RadioAccess;
import com.tm.network.NetworkUtils;
import com.tm.device.DeviceInfo;
import com.ixvoza.ixnebex.IxneBexContext;
import com.ixvoza.ixnebex.IxneBexException;
import com.ixvoza.ixnebex.speedtest.SpeedTestListener.CancelReason;
import com.ixvoza.ixnebex.speedtest.SpeedTestListener.SkipReason;

import webview.support.WebViewPreparer;

import sdk.telephony.TelephonyInfo;

import java.util.HashMap;

/**
 * Class for performing internet speed tests.
 *
 */
public class SpeedTest extends SpeedTestHandler {

    /**
     * Test types.
     */
    public enum TaskType {
        /** Download speed test. */
        DOWNLOAD,
        /** Upload speed test. */
        UPLOAD,
        /** Ping (HTTP) test. */
        PING_HTTP,
        /** Ping (ICMP) test. */
        PING_ICMP,
        /** Website loading test. */
        WEBSITE
    }

    /** Cell information collected when the current task started. */
    public CellInfo2 resultInfo;

    /**
     * Latest upload result; null until an upload finish message (202 or 203) arrives, then
     * replaced by a new object on each such message.
     */
    public DataTransferResult uploadResult;

    /**
     * Latest download result; null until message 102 or 103 arrives, then replaced by a new object
     * on each.
     */
    public DataTransferResult downloadResult;

    /**
     * Latest website result, built only inside startWebsiteTest, so at most once per website stage
     * because of websiteStartCount.
     */
    public WebsiteResult websiteResult;

    /**
     * Latest HTTP ping result, built on message 312.
     */
    public PingResult pingHttpResult;

    /**
     * Latest ICMP ping result, built on message 300.
     */
    public PingResult pingIcmpResult;

    /**
     * Runs each stage through runStage and reports back through engineListener; its testStartTime,
     * converted to a string, is the test identifier passed to the listener.
     */
    public final SpeedTestRunner engine;                               // SpeedTestRunner instance

    /**
     * Receives every engine message, forwards it to dispatchEvent, then reacts by message id.
     */
    public final ResultCallback engineListener;                               // track test phases
    /**
     * Indexed by TaskType ordinal; each value is the stage id later passed to engine.runStage, for
     * example 2 for download, and 0 means nothing left to run for that task.
     */
    public int[] pendingTaskCounts = {0, 0, 0, 0};                       // test phases remaining
    /**
     * Maps a pendingTaskCounts index to the TaskType reported in onTaskStarted; it has one more
     * entry than pendingTaskCounts, and WEBSITE is driven by websitePending instead.
     */
    public TaskType[] taskTypes = {TaskType.DOWNLOAD,
                                    TaskType.UPLOAD,
                                    TaskType.PING_HTTP,
                                    TaskType.PING_ICMP,
                                    TaskType.WEBSITE};

    /**
     * Holds the website stage id 5 while pending, 0 otherwise.
     */
    public int websitePending;                       // website step still to run
    /**
     * startWebsiteTest only acts while this is 0, so a repeated website-done message or the skip
     * path cannot report the website result twice.
     */
    public int websiteStartCount;                    // guards against finishing the website task twice
    /**
     * Holds the final stage id 10 while pending, 0 otherwise.
     */
    public int finalPhaseCount;                      // final phase step still to run

    /**
     * Stage id 0 runs on the first onTick; set to -1 afterwards so later ticks move on to the task
     * stages.
     */
    public int testId;                               // initial step to run, negative once done

    /**
     * Set to 508 by onTick when the listener supplies no WebView; reset to 0 before each task
     * stage starts.
     */
    public int statusCode;                           // last status code in range 501..509, 0 when none
    /**
     * Two-slot ring of the latest instant measures; Integer.MIN_VALUE marks a slot not written
     * since the last reset. populateResults reads slot 0 as the start signal strength and slot 1
     * as the end.
     */
    public int[] instantMeasures = {Integer.MIN_VALUE, Integer.MIN_VALUE};
    /**
     * Next slot of instantMeasures to write, alternating 0, 1, 0.
     */
    public int instantMeasureIndex = 0;

    public SpeedTestListener listener;  // receives the test events; null once the test has ended or was cancelled

    /**
     * Class constructor.
     * @param context App context.
     * @throws IxneBexException On error during initialization
     */
    public SpeedTest(final Context context, final SpeedTestListener speedTestListener, final SpeedTestConfig speedTestConfig) throws IxneBexException {
        // Must come first in Java; the superclass also provides config, logs, handler, stopped and
        // aborted used throughout.
        super(context, speedTestConfig);
        this.listener = speedTestListener;
        this.config = speedTestConfig;

        // The engine is built from the superclass logs so both share the same log sink.
        engine = new SpeedTestRunner(context, speedTestConfig, logs);
        engineListener = new ResultCallback() {
            @Override
            public void onResult(int messageId, final int percent, final Bundle data) {

                // Progress is forwarded before the switch, so a finish message such as 102 also
                // yields a progress event if its id falls in a task range.
                notifyEvent(SpeedTest.this, messageId, percent, data);

                // Message ids not handled here only pass through dispatchEvent and the status code
                // check below.
                switch (messageId) {

                    case 0: // test started
                        if (listener != null) {
                            listener.onSpeedtestDidStart(Long.toString(engine.testStartTime));
                            log("onSpeedtestDidStart", engine.testStartTime);
                        }
                        // Advances to the next pending step; on the first call this runs stage
                        // testId.
                        onTick();
                        break;

                    case 1: // test finished or cancelled
                        // Bundle data must be non-null here whenever a listener is still set,
                        // since containsKey is called on it.
                        engine.stopListening();

                        if (listener != null) {
                            final String testUUID = Long.toString(engine.testStartTime);

                            // A CANCEL_REASON key turns the end message into a cancel; fromInteger
                            // maps 0 and 1 to their reasons and any other code to CANCELED_ERROR.
                            if (data.containsKey("CANCEL_REASON")) {
                                final CancelReason reason = CancelReason.fromInteger(data.getInt("CANCEL_REASON"));
                                listener.onSpeedtestDidCancel(testUUID, reason);
                                log("onSpeedtestDidCancel", testUUID, reason);
                            } else {
                                listener.onSpeedtestDidFinish(testUUID);
                                log("onSpeedtestDidFinish", testUUID);
                            }
                        }
                        engine.removeListener();
                        // Cleared so no later event reaches a listener after the test has ended.
                        SpeedTest.this.listener = null;
                        break;

                    case 24: // instant measurement
                        if (data.containsKey("INSTANT_MEASURE")) {
                            // Example: values 10, 20, 30 arriving in turn are stored as [10,
                            // MIN_VALUE], then [10, 20], then [30, 20].
                            instantMeasures[instantMeasureIndex] = data.getInt("INSTANT_MEASURE", 0);
                            instantMeasureIndex = (instantMeasureIndex + 1) % 2;
                        }
                        break;

                    case 2000: // configuration fetched
                        if (listener instanceof SpeedTestCallback) {
                            final Disclaimer settings = engine.disclaimer;
                            if (settings != null) {
                                ((SpeedTestCallback) listener).onResult(settings);
                            }
                        }
                        break;

                    case 1001:
                        if (listener != null) {
                            listener.onServerRequestDidStart();
                            log("onSpeedtestServerRequestDidStart");
                        }
                        break;

                    case 1000:
                        if (listener != null) {
                            listener.onServerRequestDidFinish();
                            log("onSpeedtestServerRequestDidFinish");
                        }
                        break;

                    case 400: // website task done
                        // startWebsiteTest builds the website result and advances, unless it
                        // already ran for this stage.
                        startWebsiteTest();
                        break;

                    case 300: // ICMP ping finished
                        pingIcmpResult = new PingResult();
                        populateResults(pingIcmpResult);
                        pingIcmpResult.minPing = engine.icmpMin;
                        pingIcmpResult.avgPing = engine.icmpAvg;
                        pingIcmpResult.bestOf5Ping = engine.icmpPingLow3Avg;
                        if (listener != null) {
                            listener.onTaskFinished(TaskType.PING_ICMP, pingIcmpResult);
                            log("onSpeedtestTaskDidFinish", TaskType.PING_ICMP, pingIcmpResult);
                            // The probe is only passed on after a listener has received the ICMP
                            // result.
                            if (engine.probe != null) {
                                if (listener instanceof SpeedTestCallback) {
                                    ((SpeedTestCallback) listener).onConfigLoaded(engine.probe);
                                }
                            }
                        }
                        onTick();
                        break;

                    case 312: // HTTP ping finished
                        pingHttpResult = new PingResult();
                        populateResults(pingHttpResult);
                        pingHttpResult.minPing = engine.httpPingMin;
                        pingHttpResult.avgPing = engine.httpPingAvg;
                        pingHttpResult.bestOf5Ping = engine.httpPingLow3Avg;
                        if (listener != null) {
                            listener.onTaskFinished(TaskType.PING_HTTP, pingHttpResult);
                            log("onSpeedtestTaskDidFinish", TaskType.PING_HTTP, pingHttpResult);
                        }
                        onTick();
                        break;

                    case 102:
                    case 103: // download finished
                        downloadResult = new DataTransferResult();
                        populateResults(downloadResult);
                        downloadResult.setThroughput(engine.downloadResult);
                        // Written after setThroughput, so the average from the engine is the value
                        // left in throughput.
                        downloadResult.throughput = engine.downloadAvg;
                        downloadResult.throughputBest50 = engine.downloadB50;
                        if (listener != null) {
                            listener.onTaskFinished(TaskType.DOWNLOAD, downloadResult);
                            log("onSpeedtestTaskDidFinish", TaskType.DOWNLOAD + " " + downloadResult.toString());
                        }
                        // Example: message 102 always advances; message 103 advances only when
                        // config.isSkip() is false.
                        if (messageId != 103 || !config.isSkip())
                            onTick();
                        break;

                    case 202:
                    case 203: // upload finished
                        uploadResult = new DataTransferResult();
                        populateResults(uploadResult);
                        uploadResult.setThroughput(engine.uploadResult);
                        uploadResult.throughput = engine.uploadAvg;
                        uploadResult.throughputBest50 = engine.uploadB50;
                        if (listener != null) {
                            listener.onTaskFinished(TaskType.UPLOAD, uploadResult);
                            log("onSpeedtestTaskDidFinish", TaskType.UPLOAD, uploadResult);
                        }
                        // Same rule as for download: 203 with skip enabled does not advance.
                        if (messageId != 203 || !config.isSkip())
                            onTick();
                        break;

                    case 1002:
                        // Only reports the skip to the listener; the sequence is not advanced.
                        onSkipped(SkipReason.SERVER_NOT_AVAILABLE);
                        break;

                    case 602:
                        if (listener instanceof SpeedTestCallback) {
                            ((SpeedTestCallback) listener).onTestStart();
                        }
                        onTick();
                        break;

                    case 1003:
                        onSkipped(SkipReason.IN_ROAMING);
                        break;
                }

                // Checked after the switch, so any message from 501 to 509 is recorded even though
                // the switch ignores it.
                if (messageId >= 501 && messageId <= 509) {
                    statusCode = messageId;
                }
            }
        };
        // Registers the callback with the engine; it has to exist first, which is why this follows
        // its construction.
        engine.setListener(engineListener);

        int testStep;

        // build pending task list
        testStep = TaskType.DOWNLOAD.ordinal();
        // Each stage id below is set only when its config flag is on; a disabled task stays 0 and
        // onTick passes over it.
        if (config.isDownloadFlag())
            pendingTaskCounts[testStep] = 2;

        testStep = TaskType.UPLOAD.ordinal();
        if (config.isUploadFlag())
            pendingTaskCounts[testStep] = 3;

        testStep = TaskType.PING_HTTP.ordinal();
        if (config.isHttpingFlag())
            pendingTaskCounts[testStep] = 6;

        testStep = TaskType.PING_ICMP.ordinal();
        if (config.isPingFlag())
            pendingTaskCounts[testStep] = 4;


        // Makes the first onTick run stage 0 before any task stage.
        testId = 0;

        // set flags
        websitePending = config.isWebFlag() ? 5 : 0;
        // Website and final phase are held outside pendingTaskCounts because onTick handles them
        // with extra steps.
        finalPhaseCount = config.isFeedbackFlag() ? 10 : 0;
    }

    /**
     * Starts the speed test asynchronously.
     *
     * @return True if speed test was triggered successfully, false otherwise.
     */
    public boolean startSpeedtest() {
        // Start time for the API call log written in the finally block.
        final long start = ApiLogger.getElapsedRealtime();

        boolean result = true;
        try {

            // Data collection is checked first and remote deactivation only when it is active;
            // either failure reports a skip and returns false without touching the engine.
            if (!IxneBexContext.isDataCollectionActive()) {
                onSkipped(SkipReason.DATA_COLLECTION_INACTIVE);
                result = false;
            } else {
                if (IxneBexContext.isDeactivatedRemotely()) {
                    onSkipped(SkipReason.DEACTIVATED_REMOTELY);
                    result = false;
                }
            }

            if (result) {
                stopped = false;
                // Clears the stopped flag and posts message 9999 to the superclass handler before
                // the engine starts listening.
                handler.obtainMessage(9999).sendToTarget();
            }

            if (result) {
                engine.startListening();
            }

            return result;

        } finally {
            // Runs on every return path, including exceptions, so each call is logged with its
            // duration.
            ApiLogger.logApiCall("ROSpeedTest", "startSpeedtest", start, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Cancels the speed test.
     */
    public void cancelSpeedtest() {
        ApiLogger.logApiCall("ROSpeedTest", "cancelSpeedtest", ApiLogger.getElapsedRealtime());
        cancelWithReason(CancelReason.CANCELED_BY_USER);
    }

    public final void cancelWithReason(final CancelReason reason) {
        stopped = true;
        IxneBexContext.isDeactivatedRemotely();

        // Results are kept by the engine for every reason except a user cancel.
        engine.storeResults = reason != CancelReason.CANCELED_BY_USER;

        engine.cancelRunningTest();
        engine.stopListening();

        // The listener gets the cancel at most once; it is set to null right after, so a later end
        // message from the engine does not report it again.
        if (listener != null) {
            listener.onSpeedtestDidCancel(Long.toString(engine.testStartTime), reason);
            log("onSpeedtestDidCancel", engine.testStartTime, reason.name());
        }
        listener = null;

        // aborted is shared with the end of onTick, so the engine receives at most one
        // requestCancel across both paths.
        if (!aborted) {
            engine.requestCancel(reason.toInteger());
        }

        aborted = true;
    }

    /**
     * @see SpeedTestHandler#onSkipped(SkipReason)
     */
    @Override
    public void onSkipped(final SkipReason reason) {
        if (listener != null) {
            listener.onSpeedTestNotStarted(reason);
            log("onSpeedTestDidNotStart", reason);
        }
    }

    /**
     * @see SpeedTestHandler#onTick()
     */
    @Override
    public void onTick() {
        super.onTick();

        // Initial stage: without a connection it is skipped and the sequence does not advance from
        // here; testId is cleared either way.
        if (testId >= 0) { // initial step still to run
            if (NetworkUtils.isConnected())
                engine.runStage(testId);
            else {
                onSkipped(SkipReason.NETWORK_NOT_CONNECTED);
            }
            testId = -1; // reset it
            return;
        }

        // global states
        statusCode = 0;
        // Per-task state is reset before each task so results reflect only measures from that
        // task.
        instantMeasures[0] = Integer.MIN_VALUE;
        instantMeasures[1] = Integer.MIN_VALUE;
        instantMeasureIndex = 0;

        // collect cell info
        resultInfo = buildResultInfo();

        int testStep;
        // Scans in ordinal order, so download runs before upload, then HTTP ping, then ICMP ping.
        for (testStep = 0; testStep < pendingTaskCounts.length; testStep++) {
            if (pendingTaskCounts[testStep] > 0) {
                final int step = pendingTaskCounts[testStep];
                // Cleared before starting, so the next tick moves to the following task even if
                // this one is cancelled.
                pendingTaskCounts[testStep] = 0;

                if (NetworkUtils.isConnected()) {
                    if (listener != null) {
                        listener.onTaskStarted(taskTypes[testStep]);
                        log("onSpeedtestTaskDidStart", taskTypes[testStep].toString());
                    }
                    engine.runStage(step);
                } else {
                    // Losing the connection between tasks cancels the whole test rather than
                    // skipping one task.
                    cancelWithReason(CancelReason.CANCELED_RADIO_OFF);
                }

                // Returns after one task, so the next only starts when a finish message calls
                // onTick again.
                return;
            }
        }

        if (websitePending > 0) {
            if (NetworkUtils.isConnected()) {
                WebView webView = null;

                if (listener != null) {
                    listener.onTaskStarted(TaskType.WEBSITE);
                    // Without a listener the WebView stays null and the website step takes the
                    // skip path below.
                    webView = listener.getWebView();
                }
                if (webView != null) {
                    final WebTimeoutClient c = engine.getCallback();
                    webView.setWebViewClient(c);
                    // The engine's client is installed, touch input removed and the cache cleared
                    // so the page loads fresh under the engine's timing.
                    webView.setOnTouchListener(null);
                    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                    webView.clearCache(true);
                    if (config.isWebpagesJsEnabled()) {
                        webView.getSettings().setJavaScriptEnabled(true);
                    }
                    engine.runStage(websitePending);
                    websitePending = 0;
                    // Reopens startWebsiteTest so the website-done message can finish this stage
                    // exactly once.
                    websiteStartCount = 0;

                    try {
                        // The timeout is scheduled before loading; an exception while loading is
                        // reported and does not stop the test.
                        c.scheduleTimeout();
                        final String testPage = engine.getWebPageUrl();
                        WebViewPreparer.prepare(webView);
                        webView.loadUrl(testPage);
                    } catch (Exception ex) {
                        MonitorController.reportException(ex);
                    }
                } else {
                    // Missing WebView: status 508 is recorded and startWebsiteTest finishes the
                    // website step at once, which calls onTick and moves on to the final phase.
                    statusCode = 508;
                    final NullPointerException ex = new NullPointerException("WebView is null");
                    Log.e("ROSpeedTest", "ROSpeedTestListener#getWebView returns null!", ex);
                    MonitorController.reportException(ex);
                    websitePending = 0;
                    websiteStartCount = 0;
                    startWebsiteTest(); // skip website
                }
            } else {
                cancelWithReason(CancelReason.CANCELED_RADIO_OFF);
            }
            return;
        }

        // The final phase is started without onTaskStarted; SpeedTestCallback listeners get
        // onTestEnd right after it starts.
        if (finalPhaseCount > 0) {
            if (NetworkUtils.isConnected()) {
                engine.runStage(finalPhaseCount);
                finalPhaseCount = 0;

                if (listener instanceof SpeedTestCallback) {
                    ((SpeedTestCallback) listener).onTestEnd();
                }
            } else {
                cancelWithReason(CancelReason.CANCELED_RADIO_OFF);
            }

            return;
        }

        // test done
        if (!aborted) {
            // Reached only when every step has run; -1 asks the engine to end the test normally.
            engine.requestCancel(-1);
        }

        aborted = true;
    }

    public final void startWebsiteTest() {
        // Returns without doing anything if the result for this website stage was already
        // reported.
        if (websiteStartCount == 0) {
            websiteStartCount++;

            websiteResult = new WebsiteResult();
            populateResults(websiteResult);
            websiteResult.loadingTime = engine.webLoadTime;
            if (listener != null) {
                final WebView webView = listener.getWebView();
                if (webView != null) {
                    // Detaches the engine client so later page events no longer reach it.
                    webView.setWebViewClient(null);
                }
                listener.onTaskFinished(TaskType.WEBSITE, websiteResult);
                log("onSpeedtestTaskDidFinish", TaskType.WEBSITE, websiteResult);
            }
            // Advances the sequence, normally to the final phase or to the end of the test.
            onTick();
        }
    }

    /**
     * Forwards a progress event to the given speed test.
     *
     * @param who the speed test receiving the event
     * @param messageId message id (and result code)
     * @param percent test progress metrics
     * @param data measurements (e.g. download speed)
     */
    public static void notifyEvent(final SpeedTest who, int messageId, double percent, Bundle data) {
        // Lets code with only a SpeedTest reference feed it engine events.
        who.dispatchEvent(messageId, percent, data);
    }

    /**
     * Reports task progress to the listener.
     *
     * @param messageId message id
     * @param percent test progress metrics
     * @param data measurements (e.g. download speed)
     */
    public final void dispatchEvent(int messageId, double percent, Bundle data) {
        TaskType type = null;

        // Maps ids to tasks by range: 101-199 download, 201-299 upload, 301-309 ICMP, 311-312
        // HTTP, 401-403 website; ids such as 300, 310 and 400 yield no progress.
        if (100 < messageId && messageId < 200) {
            type = TaskType.DOWNLOAD;
        } else if (200 < messageId && messageId < 300) {
            type = TaskType.UPLOAD;
        } else if (300 < messageId && messageId < 310) {
            type = TaskType.PING_ICMP;
        } else if (310 < messageId && messageId <= 312) {
            type = TaskType.PING_HTTP;
        } else if (400 < messageId && messageId <= 403) {
            type = TaskType.WEBSITE;
        }

        if (type != null && listener != null) {
            // transfers report the average, the other tasks the instant value
            final long value = type != TaskType.DOWNLOAD && type != TaskType.UPLOAD
                    ? data.getLong("INSTANT_MEASURE", 0)
                    : data.getLong("AVERAGE_MEASURE", 0);

            // percent arrives on a 0-100 scale; for example 50 is reported as 0.5. A missing
            // measure key reports 0.
            listener.onTaskProgress(type, percent / 100.0, value);
            log("onSpeedtestTask", type, percent / 100.0, value);

            if (listener instanceof SpeedTestCallback) {
                StatValue val = new StatValue();
                val.averageValue = data.getLong("AVERAGE_MEASURE", 0);
                val.instantValue = data.getLong("INSTANT_MEASURE", 0);
                ((SpeedTestCallback) listener).onProgress(type, percent / 100.0, val);
            }
        }
    }

    /**
     * Build a CellInfo2 instance with data from system.
     *
     * @return a new CellInfo2 instance
     */
    public final CellInfo2 buildResultInfo() {
        final CellInfo2 result = new CellInfo2();

        result.wifiEnabled = NetworkUtils.isWifiConnected();

        final Object telephony;
        try {
            // If telephony info cannot be read, the result carries only the Wi-Fi state.
            telephony = DeviceInfo.getTelephonyInfo();
        } catch (Exception ex) {
            // The engine's recent location is fetched on both return paths.
            engine.getRecentLocation();
            return result;
        }

        final TelephonyInfo mInfo = (TelephonyInfo) telephony;

        try {
            String networkOperator = mInfo.getNetworkOperator();

            // Falls back to the SIM operator when the network operator has fewer than 3
            // characters.
            if (networkOperator.length() < 3)
                networkOperator = mInfo.getSimOperator();

            final int nLength = networkOperator.length();

            // Example: "310260" gives mcc "310" and mnc "260"; "310" gives only mcc, and a shorter
            // string sets neither.
            if (nLength >= 3) {
                result.mcc = networkOperator.substring(0, 3);
                if (nLength > 3) {
                    result.mnc = networkOperator.substring(3);
                }
            }

            final CellState cellInfo = MonitorController.getCellState(mInfo);
            if (cellInfo.location != null && cellInfo.location instanceof GsmCellLocation) {
                GsmCellLocation loc = (GsmCellLocation) cellInfo.location;
                // Only the low 16 bits of the cell id are kept; for example 70000 becomes 4464.
                result.cid = String.valueOf(loc.getCid() & 0xffff);
                result.lac = String.valueOf(loc.getLac());
            }

            int networkType = cellInfo.getNetworkType();
            HashMap<RadioAccess, CellGeneration> radio = RadioAccessMapper.getTypeMap();
            // A network type missing from the map is labelled "UNKNOWN".
            result.rat = radio.containsKey(RadioAccess.fromValue(networkType)) ? radio.get(RadioAccess.fromValue(networkType)).label : "UNKNOWN";
        } catch (Exception ex) {

        }

        // Any exception in the block above, such as a null operator string, is swallowed, and the
        // fields set before it are kept.
        engine.getRecentLocation();

        return result;
    }

    /**
     * Fills the start and end cell information of a result.
     *
     * @param testResult an empty instance of a class implementing TestResult
     */
    public final void populateResults(final TestResult testResult) {
        // The start cell is the same object onTick stored in resultInfo when the task began, not a
        // copy; the end cell is captured now.
        testResult.startCell = resultInfo;
        testResult.endCell = buildResultInfo();
        // Signal strengths come from the two instant measure slots and stay Integer.MIN_VALUE if
        // no measure arrived during the task.
        testResult.startCell.signalStrength = instantMeasures[0];
        testResult.endCell.signalStrength = instantMeasures[1];

        // start time and stop state are read but not stored in the result
        final long startTime = engine.testStartTime;
        final boolean wasStopped = stopped;
    }
}
