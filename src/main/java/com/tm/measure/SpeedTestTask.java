/*
 * Runs an automatic speed-test task as a chain of stages executed by a SpeedTestRunner. The
 * constructor records each enabled test type's stage number in pendingTypes. runTest checks
 * connectivity and battery, takes a wake lock and posts message 9999, whose handling calls
 * runNextTest. runNextTest starts one stage at a time: first pendingTestType, then each pending
 * type in TestType order. The runner's onResult callbacks for finished stages call runNextTest
 * again. Result 1 reports success unless cancelled, and onCancel and onFinish detach the runner
 * and drop queued messages.
 */
package com.tm.measure;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import app.autotest.AutoTask;
import app.autotest.BatteryLimitConfig;
import app.autotest.TaskCallback;
import app.autotest.WebViewLoader;
import app.logging.SpeedTestLog;
import app.monitor.MonitorController;
import app.scheduler2.HandlerScheduler;
import app.scheduler2.Schedulers;
import app.speedtest.ResultCallback;
import app.speedtest.SpeedTestRunner;
import app.telemetry.battery.BatteryState;
import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;
import sdk.telephony.NetworkPermissionSource;

public class SpeedTestTask implements Handler.Callback, TaskCallback, ResultCallback {
    /**
     * Handler of the main-thread scheduler, used only to post the WebViewLoader for stage 5.
     */
    public final Handler workerHandler;
    /**
     * Bound to the looper passed in, with this object as its callback, so it carries message 9999
     * to handleMessage.
     */
    public final Handler mainHandler;
    public SpeedTestRunner testRunner;
    public TaskEventListener listener;
    public Context context;
    public AutoTask taskInfo;
    public PowerManager.WakeLock wakeLock;
    public int batteryThreshold;
    public BatteryLimitConfig config;
    /**
     * Stage run by the next runNextTest before any pending type; it is 0 after construction and -1
     * once used.
     */
    public int pendingTestType;
    /**
     * One slot per TestType ordinal: 0 means nothing pending, otherwise the number is the stage
     * passed to runStage.
     */
    public int[] pendingTypes = new int[]{0, 0, 0, 0, 0, 0};
    /**
     * Holds the two latest INSTANT_MEASURE values, filled alternately through instantIndex;
     * MIN_VALUE marks an empty slot.
     */
    public int[] instantMeasures = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
    public int instantIndex = 0;
    public int redirectCount;
    public boolean cancelled;

    public SpeedTestTask(TaskEventListener listener, AutoTask taskInfo, Looper looper) {
        this.taskInfo = taskInfo;
        this.context = MonitorController.instance.context;
        this.listener = listener;
        mainHandler = new Handler(looper, this);
        workerHandler = ((HandlerScheduler) Schedulers.getMainThread()).handler;

        config = (taskInfo != null) ? taskInfo.speedTest : null;
        batteryThreshold = (config != null) ? config.getBatteryLimit() : -1;
        testRunner = new SpeedTestRunner(context, config, new SpeedTestLog());

        testRunner.setListener(this);

        // Example: with download and ping enabled, pendingTypes becomes {2, 0, 0, 4, 0, 0}, so
        // after stage 0 the stages run in the order 2, then 4.
        int ndx = TestType.ROSTTypeDownload.ordinal();
        if (config != null && config.isDownloadFlag()) {
            pendingTypes[ndx] = 2;
        }

        ndx = TestType.ROSTTypeUpload.ordinal();
        if (config != null && config.isUploadFlag()) {
            pendingTypes[ndx] = 3;
        }

        ndx = TestType.ROSTTypePingHttp.ordinal();
        if (config != null && config.isHttpingFlag()) {
            pendingTypes[ndx] = 6;
        }

        ndx = TestType.ROSTTypePing.ordinal();
        if (config != null && config.isPingFlag()) {
            pendingTypes[ndx] = 4;
        }

        ndx = TestType.ROSTTypeWebsite.ordinal();
        if (config != null && config.isWebFlag()) {
            pendingTypes[ndx] = 5;
        }

        ndx = TestType.ROSTTypeVideo.ordinal();
        if (config != null && config.isVideoFlag()) {
            pendingTypes[ndx] = 8;
        }

        pendingTestType = 0;
    }

    @Override
    public void runTest() {
        BatteryState batteryState = MonitorController.instance.getBatteryState();
        int level = batteryState.displayState;
        int state = batteryState.level;
        final boolean flag = NetworkUtils.isConnected();
        RunConditionResult failureReason = RunConditionResult.PASSED;

        if (!flag) {
            failureReason = RunConditionResult.FAILED_REASON_RADIO_OFF;
        } else if (state < batteryThreshold && !(level == 1 || level == 2 || level == 4)) {
            failureReason = RunConditionResult.FAILED_REASON_BATTERY_LEVEL;
        }

        // On failure with a task present, the task is marked RUN_CONDITION_FAILED with its reason,
        // the listener is told to abort, and onCancel tears the runner down; without a task it
        // only returns.
        if (failureReason != RunConditionResult.PASSED) {
            if (taskInfo != null) {
                taskInfo.status = TaskStatus.RUN_CONDITION_FAILED;
                taskInfo.failReason = failureReason;
                if (listener != null) {
                    listener.abortTask(taskInfo);
                }
                onCancel();
            }
            return;
        }

        cancelled = false;

        try {
            if (wakeLock != null) {
                // Any earlier lock is released first, so repeated runTest calls do not leave an
                // older lock acquired.
                wakeLock.release();
            }
            NetworkPermissionSource dcf = (NetworkPermissionSource) DeviceInfo.getPowerManager();
            wakeLock = dcf.newWakeLock(805306394, "AutoSpeedTest Wakelock");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        } catch (Exception ex) {
            // If getting the wake lock fails, the failure is reported and the test still goes
            // ahead.
            MonitorController.reportException(ex);
        }

        testRunner.startListening();

        // The first stage is started on mainHandler's looper through handleMessage, not inside
        // this call.
        mainHandler.sendEmptyMessage(9999);

        if (listener != null) {
            listener.startTask(taskInfo);
        }
    }

    @Override
    public void onCancel() {
        // Set first so that later runNextTest calls start nothing and a final result 1 does not
        // report success.
        cancelled = true;

        try {
            if (testRunner != null) {
                testRunner.cancelRunningTest();
                testRunner.requestCancel(-1);
            }
            onFinish();
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    public final void runNextTest() {
        // Nothing more to start once cancelled
        if (cancelled) {
            return;
        }
        // Only the first call after construction takes this branch, since pendingTestType is then
        // set to -1.
        if (pendingTestType >= 0) {
            testRunner.runStage(pendingTestType);
            pendingTestType = -1;
        } else {
            instantMeasures[0] = Integer.MIN_VALUE;
            instantMeasures[1] = Integer.MIN_VALUE;
            instantIndex = 0;
            // Go through all test types. If number > 0, start it
            for (int i = 0; i < pendingTypes.length; i++) {
                if (pendingTypes[i] > 0) {
                    int type = pendingTypes[i];
                    // The slot is cleared before the stage starts, and the loop returns after one
                    // start, so each call advances exactly one type.
                    pendingTypes[i] = 0;
                    if (NetworkUtils.isConnected()) {
                        // The index of the type being started is passed to the listener through
                        // taskInfo.flags.
                        taskInfo.flags = i;
                        if (listener != null) {
                            listener.notifyProgress(taskInfo);
                        }
                        // Stage 5 (website) is run by posting a WebViewLoader to workerHandler
                        // rather than through runStage.
                        if (type == 5) {
                            workerHandler.post(new WebViewLoader(this));
                        } else {
                            testRunner.runStage(type);
                        }
                    } else {
                        // Losing connectivity between stages cancels the whole task.
                        onCancel();
                    }

                    return;
                }
            }

            // No test left to run
            testRunner.requestCancel(-1);
        }
    }

    @Override
    public void onFinish() {
        // Checked because onFinish can run more than once, for example from onCancel and again
        // after result 1, and it sets testRunner to null.
        if (testRunner != null) {
            testRunner.removeListener();
            testRunner.stopListening();
            final Handler handler = testRunner.handler;
            if (handler != null) {
                // A null token removes every pending callback and message on the runner's handler.
                handler.removeCallbacksAndMessages(null);
            }
            testRunner = null;
        }
        // Drops any queued 9999, so no further stage starts after teardown.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            if (message.what == 9999) {
                runNextTest();
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        // Returning false leaves the message also open to the Handler's own handleMessage, per
        // Handler.Callback.
        return false;
    }

    @Override
    public void onResult(int result, int prio, Bundle bundle) {
        final TestType test;

        switch (result) {
            case 24:
                // Alternates between slots 0 and 1, e.g. three results fill slot 0, then slot 1,
                // then overwrite slot 0.
                instantMeasures[instantIndex] = bundle.getInt("INSTANT_MEASURE", 0);
                instantIndex = (instantIndex + 1) % 2;
                break;
            case 102:
            case 202:
            case 300:
            case 312:
            case 709:
            case 1000:
                runNextTest();
                break;
            case 400:
                // Result 400 advances to the next stage only the first time, since redirectCount
                // is not reset anywhere in this class.
                if (redirectCount == 0) {
                    ++redirectCount;
                    runNextTest();
                }
                break;
        }

        if (501 <= result && result <= 507) {
            return;
        }

        // All tests finished
        if (1 == result) {
            testRunner.stopListening();
            try {
                if (wakeLock != null) {
                    wakeLock.release();
                }
                wakeLock = null;
            } catch (Exception e) {
                MonitorController.reportException(e);
            }
            if (!cancelled) {
                taskInfo.status = TaskStatus.SUCCESS;
                if (listener != null) {
                    listener.finishTask(taskInfo);
                }
            }
            onFinish();
            return;
        }

        // Maps result ranges to test types: 101–199 download, 201–299 upload, 301–311 ping,
        // 313–399 HTTP ping, 401–403 website.
        if (100 < result && result < 200) {
            test = TestType.ROSTTypeDownload;
        } else if (200 < result && result < 300) {
            test = TestType.ROSTTypeUpload;
        } else if (300 < result && result < 312) {
            test = TestType.ROSTTypePing;
        } else if (312 < result && result < 400) {
            test = TestType.ROSTTypePingHttp;
        } else if (400 < result && result <= 403) {
            test = TestType.ROSTTypeWebsite;
        }
    }

    /**
     * Ordinals index pendingTypes and are what runNextTest passes in taskInfo.flags.
     */
    public enum TestType {
        ROSTTypeDownload,
        ROSTTypeUpload,
        ROSTTypePingHttp,
        ROSTTypePing,
        ROSTTypeWebsite,
        ROSTTypeVideo,

    }

}
