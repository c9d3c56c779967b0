package app.autotest;

import android.os.BatteryManager;

import com.tm.measure.DataConfig;
import com.tm.measure.RunConditionResult;
import com.tm.measure.TaskStatus;
import com.tm.measure.TaskEventListener;
import com.tm.measure.TaskSequenceReceiver;
import com.tm.config2.MeasurementConfig;
import com.tm.network.NetworkUtils;

import app.cache.PrefStore;
import app.location.Clock;
import app.messages.MessageResult;
import app.messages.MessageTransport;
import app.messages.NoOpMessageListener;
import app.monitor.MeasurementManager;
import app.monitor.MonitorController;
import app.telemetry.battery.BatteryState;

/**
 * Runner for a message transmission task. Message related tasks require a listener to the state of the transmitted message, therefore this class is
 * instantiated once for each {@link AutoTask} and acts as the listener.
 */
public class AutoTestTask extends NoOpMessageListener implements TaskCallback {

    public AutoTask taskData;

    public TaskEventListener listener;

    public DataConfig networkInfo;

    /**
     * Creates a new executor of an AutoTestTask.
     * @param listener The listener that gets informed of task start, finish and abortion
     * @param task The task bean containing all information about the task
     */
    public AutoTestTask(TaskEventListener listener, AutoTask task) {
        this.taskData = task;
        this.listener = listener;

        // networkInfo stays null unless both task and listener are given; every run condition then
        // falls back to its "no requirement" value.
        if (this.taskData != null && this.listener != null) {
            // data transmission settings of the task, used for the run conditions
            this.networkInfo = this.taskData.dataTransmission;
        }
    }

    /**
     * Runner method called when the task starts. The run condition is checked and in case the conditions are met, the task is executed. If not, the task is
     * aborted.
     */
    @Override
    public void runTest() {

        // Checks run in a fixed order and each runs only while the result is still PASSED, so the
        // first failing check decides the fail reason.
        RunConditionResult savedMsgCheckCode = RunConditionResult.PASSED;
        savedMsgCheckCode = !NetworkUtils.isConnected() ? RunConditionResult.FAILED_REASON_RADIO_OFF : savedMsgCheckCode;

        // check for the battery level to be above the minimum set
        if (savedMsgCheckCode == RunConditionResult.PASSED) {

            // if the network information has not been initialized yet, fall back to no battery level requirement
            int batteryLimit = networkInfo != null ? networkInfo.getBatteryLimit() : -1;
            // -1 means no battery limit is configured.
            if (batteryLimit != -1) {
                BatteryState battState = MonitorController.instance.getBatteryState();
                int deviceState = battState.displayState;

                // a level below the limit only fails while the device is not plugged in
                if (battState.level < batteryLimit && !(deviceState == BatteryManager.BATTERY_PLUGGED_AC || deviceState == BatteryManager.BATTERY_PLUGGED_USB || deviceState == BatteryManager.BATTERY_PLUGGED_WIRELESS)) {
                    savedMsgCheckCode = RunConditionResult.FAILED_REASON_BATTERY_LEVEL;
                }
            }
        }

        // if the battery conditions are met, check for the network type
        if (savedMsgCheckCode == RunConditionResult.PASSED) {
            int minRatFamily = networkInfo != null ? networkInfo.getRatFamily() : -1;
            // -1 disables the network family check.
            if (minRatFamily == -1) {
                savedMsgCheckCode = RunConditionResult.PASSED;
            }
            else {
                // Compares the enum ordinal with the configured family, so reordering the enum
                // constants changes which family matches.
                boolean rgConditionPass = (NetworkUtils.isNetworkConnected() && NetworkUtils.getCellularNetworkType().cellClass.ordinal() == minRatFamily);
                savedMsgCheckCode = rgConditionPass ? RunConditionResult.PASSED : RunConditionResult.FAILED_DATA_TRANS_NETWORK_TYPE;
            }
        }

        // if the network family matches, check for the exact type
        if (savedMsgCheckCode == RunConditionResult.PASSED) {
            int minRatSubType = networkInfo != null ? networkInfo.getRatSubtype() : -1;
            // With a subtype set, a disconnected device fails this check.
            if (minRatSubType == -1 || (NetworkUtils.isNetworkConnected() && NetworkUtils.getCellularNetworkType().code == minRatSubType)) {
                savedMsgCheckCode = RunConditionResult.PASSED;
            }
            else {
                savedMsgCheckCode = RunConditionResult.FAILED_DATA_TRANS_NETWORK_TYPE;
            }
        }

        // check that the connected network type is none of the disallowed types
        if (savedMsgCheckCode == RunConditionResult.PASSED) {
            boolean networkTypeAllowed = true;
            // Without network info the list is empty, which means no type is disallowed.
            int[] disallowedTechs = networkInfo != null ? networkInfo.getRatSubtypes() : new int[]{};
            if (disallowedTechs.length == 0) {
                savedMsgCheckCode = RunConditionResult.PASSED;
            }
            else {
                // When not connected, networkTypeAllowed stays true and the check passes.
                if (NetworkUtils.isNetworkConnected()) {
                    int techCur = NetworkUtils.getCellularNetworkType().code;
                    for (int tech : disallowedTechs) {
                        if (tech == techCur) {
                            networkTypeAllowed = false;
                            break;
                        }
                    }
                }

                // in case no network is connected or the connected network is none of the disallowed ones, pass the test
                savedMsgCheckCode = networkTypeAllowed ? RunConditionResult.PASSED : RunConditionResult.FAILED_DATA_TRANS_NETWORK_TYPE;
            }
        }

        // Check for the time since the last transmission to be greater than the block time of the network info
        if (savedMsgCheckCode == RunConditionResult.PASSED) {
            // 0 when nothing has been sent yet. With a limit of 60000, a last send at 1000 and now
            // at 50000, 49000 is not greater than 60000, so the check fails with the delay reason.
            long lastTransmission = PrefStore.getLong2("KEY_AUTO_TEST_MSG_TRANS", 0L);
            long now = Clock.l();
            long blockingLimit = networkInfo != null ? networkInfo.getTransDelay() : -1L;
            // Strictly greater: a gap equal to the limit still blocks. Without network info the
            // limit is -1, so any non-negative gap passes.
            boolean transLimitPass = now - lastTransmission > blockingLimit;
            savedMsgCheckCode = transLimitPass ? RunConditionResult.PASSED : RunConditionResult.FAILED_DATA_TRANS_DELAY;
            savedMsgCheckCode = savedMsgCheckCode == RunConditionResult.PASSED ? RunConditionResult.PASSED : savedMsgCheckCode;
        }

        // if the run condition passed compose the message and send it, else abort the task due to a failed run condition
        if (savedMsgCheckCode != RunConditionResult.PASSED) {
            // The abort is only reported when task data exists. The listener must implement
            // TaskSequenceReceiver, or the cast throws.
            if (this.taskData != null) {
                this.taskData.status = TaskStatus.RUN_CONDITION_FAILED;
                this.taskData.failReason = savedMsgCheckCode;
                if (this.listener != null) {
                    ((TaskSequenceReceiver) this.listener).abortTask(this.taskData);
                }
            }
        }
        else {
            if (MonitorController.instance != null) {
                // The initial capacity reserves room for the full measurement payload up front.
                StringBuilder multipartMessage = new StringBuilder(500000);
                MeasurementManager measurement = MonitorController.instance.session;
                // Without a session nothing is sent and the task is aborted.
                if (measurement != null) {

                    // notify the task manager that the task has started
                    if (this.listener != null) {
                        ((TaskSequenceReceiver) this.listener).startTask(taskData);
                    }

                    // compose the message
                    measurement.appendMeasurements(multipartMessage);
                    MonitorController.appendDebugInfo(multipartMessage, measurement.connectionInfo);

                    // This instance is the result listener, so onSuccess and onFailure below
                    // receive the outcome of this message.
                    final MeasurementConfig cfg = new MeasurementConfig(this);
                    cfg.enableRealTime();
                    cfg.payload = multipartMessage.toString();
                    if (networkInfo != null) {
                        cfg.timeout = networkInfo.getTimeout();
                    }

                    // Sent asynchronously; finish or abort is reported later from the result
                    // callbacks.
                    MessageTransport.sendMessageAsync(cfg);
                }
                else if (this.listener != null) {
                    ((TaskSequenceReceiver) this.listener).abortTask(taskData);
                }
            }
            else if (this.listener != null) {
                ((TaskSequenceReceiver) this.listener).abortTask(taskData);
            }
        }
    }

    /**
     * In case of a successful message, the result listener returns the success, which is checked to block subsequent transmission attempts for a certain period of time
     * @param result The result of the message transportation
     */
    @Override
    public void onSuccess(MessageResult result) {
        // The task is finished before the send time is stored. Only a success stores it, so only a
        // success starts the delay window checked in runTest.
        if (this.listener != null) {
            ((TaskSequenceReceiver) this.listener).finishTask(taskData);
        }

        // store the message sent time to block further asynchronous sending calls
        PrefStore.putLong("KEY_AUTO_TEST_MSG_TRANS", Clock.l());
    }

    @Override
    public void onFinish() {
        // no action required - no corresponding task status
    }

    @Override
    public void onFailure(MessageResult result) {
        // A failure aborts the task without storing a send time, so it does not block the next
        // attempt.
        if (this.listener != null) {
            ((TaskSequenceReceiver) this.listener).abortTask(taskData);
        }
    }

    @Override
    public void onCancel() {
        // no action required - no corresponding task status
    }
}
