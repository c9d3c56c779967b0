/*
 * Runs one automated voice call test for the task sequence. runTest checks permission and battery,
 * sets the audio stream volumes and sets two alarms whose broadcasts reach the inner CallReceiver.
 * On the start broadcast it places a call through the hidden TelephonyManager call method, and it
 * answers a ringing call from a configured number with a headset hook key event. On the stop
 * broadcast it ends the call through the hidden endCall method and reports success. Service and
 * call state come from MonitorHub listeners added in the constructor and removed in onFinish.
 * Start and end times go into the task's TrafficRecord, and above SDK 26 starting or ending a call
 * fails the task.
 */
package app.autotest;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.tm.device.DeviceInfo;
import com.tm.measure.RunConditionResult;
import com.tm.measure.TaskStatus;
import com.tm.measure.CallConfig;
import com.tm.measure.CallConfig.CallType;
import com.tm.measure.CallTicket;
import com.tm.measure.TaskEventListener;
import com.tm.measure.TaskSequenceReceiver;
import com.tm.measure.TelephonyEvent;

import app.location.Clock;
import app.monitor.MonitorController;
import app.telemetry.battery.BatteryState;
import app.monitor2.DataEventListener;
import app.monitor2.MonitorHub;
import app.monitor2.ServiceStateListener;
import sdk.telephony.AlarmService;
import app.telephony.AudioHelper;
import sdk.telephony.TelephonyInfo;

import java.lang.reflect.Method;

public class CallTask implements TaskCallback, ServiceStateListener, DataEventListener {
    /**
     * Static, so endCall logs the ticket of the last call placed by any instance, not necessarily
     * this one.
     */
    public static CallTicket lastCall = null;
    public final CallReceiver receiver = new CallReceiver();

    public AutoTestLogger eventSink;
    public TaskEventListener monitor;
    public Context context;
    /**
     * Starts as an empty ServiceState and is never set to null, because the receiver reads its
     * state on every broadcast.
     */
    public ServiceState serviceState = new ServiceState();

    public IntentFilter filter;
    public PendingIntent startIntent;
    public PendingIntent stopIntent;

    public String phoneNumber;
    public String[] phoneNumbers;
    /**
     * Call length in milliseconds; also the delay before the stop alarm after answering.
     */
    public long delayMillis;

    public AutoTask task;
    public CallConfig callConfig;
    /**
     * Last call state from the data event listener; the start broadcast falls back to it when
     * TelephonyInfo reports 0.
     */
    public int callState = TelephonyManager.CALL_STATE_IDLE;

    public CallTask(TaskEventListener monitor, AutoTask task, AutoTestLogger sink) {
        this.task = task;
        this.monitor = monitor;
        this.context = MonitorController.instance.context;
        this.eventSink = sink;
        this.callConfig = task.callEvent;

        CallType type = callConfig.getCallType();
        long callDurationMillis;

        if (type == CallType.MO_CALL) {
            // Durations are configured in seconds; e.g. an MO duration of 60 gives delayMillis
            // 60000.
            callDurationMillis = callConfig.getMoDuration() * 1000L;
        } else {
            callDurationMillis = callConfig.getMtDuration() * 1000L;
        }

        delayMillis = callDurationMillis;
        // Both number fields are read whatever the type; startCall dials phoneNumber while
        // onRinging matches against phoneNumbers.
        phoneNumbers = callConfig.getMtNumbers();
        phoneNumber = callConfig.getMoNumber();
        ((TrafficRecord) task.taskData).tags = type == CallType.MO_CALL ? new String[]{phoneNumber} : phoneNumbers;

        // The receiver listens for system phone state changes plus the four generator actions
        // handled in CallReceiver.
        filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction("com.tm.qos.Callgenerator.ringing");
        filter.addAction("com.tm.qos.Callgenerator.start.force");
        filter.addAction("com.tm.qos.Callgenerator.start");
        filter.addAction("com.tm.qos.Callgenerator.stop");

        Intent startIntentWithExtras = new Intent("com.tm.qos.Callgenerator.start");
        // The start alarm carries the task id and creation time so startCall can fill the call
        // ticket from them.
        startIntentWithExtras.putExtra("CALL_INTENT_EXTRA_TASK_ID", this.task.id);
        startIntentWithExtras.putExtra("CALL_INTENT_EXTRA_TASK_START_TS", this.task.taskData.createdTime);
        // Both PendingIntents use request code 1 with FLAG_UPDATE_CURRENT; their different actions
        // keep them apart, but a later CallTask's start intent replaces these extras.
        startIntent = PendingIntent.getBroadcast(context, 1, startIntentWithExtras, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntentWithExtras = new Intent("com.tm.qos.Callgenerator.stop");
        stopIntent = PendingIntent.getBroadcast(context, 1, stopIntentWithExtras, PendingIntent.FLAG_UPDATE_CURRENT);

        MonitorHub monitors = MonitorController.instance.triggerManager;
        // These registrations remain until onFinish removes them.
        monitors.dataObservable.addListener(this);
        monitors.serviceStateObservable.addListener(this);
    }

    public final void onPhoneState(Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Only the ringing state is handled; offhook and idle changes are ignored here.
        if (state != null && state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            onRinging(intent);
        }
    }

    public final void onRinging(Intent intent) {
        String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // A broadcast without the incoming number extra cannot be matched, so the call is not
        // answered.
        if (incomingNumber == null) {
            return;
        }

        for (String phoneNumber : phoneNumbers) {
            // Exact string comparison, so a configured number must match the format the broadcast
            // uses.
            if (incomingNumber.equals(phoneNumber)) {
                Intent hookSwitchIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                hookSwitchIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                // An ordered media button broadcast with a KEYCODE_HEADSETHOOK key up event
                // answers the call, and the stop alarm ends it delayMillis later, e.g. 60000 ms
                // for an MT duration of 60.
                context.sendOrderedBroadcast(hookSwitchIntent, null);

                AlarmService alarmHelper = DeviceInfo.getAlarmHelper();
                long triggerTimeMillis = Clock.currentTimeMillis() + delayMillis;
                if (alarmHelper.getAlarmManager() != null) {
                    alarmHelper.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTimeMillis, stopIntent);
                }
            }
        }
    }

    @Override
    public void onCancel() {
        // The call is ended first, then the receiver and both alarms are dropped so no late start
        // or stop broadcast reaches this task.
        endCall();
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        AlarmService alarmHelper = DeviceInfo.getAlarmHelper();
        if (alarmHelper.getAlarmManager() != null) {
            alarmHelper.alarmManager.cancel(startIntent);
            alarmHelper.alarmManager.cancel(stopIntent);
        }
    }

    public final void finishSuccess() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        task.status = TaskStatus.SUCCESS;
        // The sequence is told about the success before onFinish removes the listeners.
        if (monitor != null) {
            ((TaskSequenceReceiver) monitor).finishTask(task);
        }
        onFinish();
    }

    public final void finishFailed() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        // Status is set and the task aborted only when both task and monitor exist.
        if (task != null && monitor != null) {
            task.status = TaskStatus.RUN_CONDITION_FAILED;
            ((TaskSequenceReceiver) monitor).abortTask(task);
        }
    }

    /**
     * Ends the running call through the hidden telephony API; on newer API levels the task fails instead.
     */
    public final void endCall() {
        // On SDK 26 and below the end time and call state are recorded before the hangup.
        if (DeviceInfo.getSdkVersion() <= 26) {
            if (task != null && task.taskData != null && task.taskData instanceof TrafficRecord) {
                TrafficRecord record = (TrafficRecord) task.taskData;
                // txBytes receives the end timestamp in milliseconds and networkType2 the call
                // state at that moment; startCall fills rxBytes and signalLevel the same way at
                // the start.
                record.txBytes = Clock.currentTimeMillis();
                record.networkType2 = ((TelephonyInfo) DeviceInfo.getTelephonyInfo()).getCallState();
            }

            if (monitor != null && task != null) {
                ((TaskSequenceReceiver) monitor).notifyProgress(task);
            }

            if (eventSink != null) {
                eventSink.logEvent(new TelephonyEvent(
                        TelephonyEvent.EventType.APC_INVOKE_CALL_END,
                        Clock.currentTimeMillis(),
                        lastCall
                ));
            }

            TelephonyInfo telephonyInfo = (TelephonyInfo) DeviceInfo.getTelephonyInfo();
            // The hangup needs a TelephonyManager and the phone state permission; a missing
            // endCall method or a failed invoke is only reported.
            if (telephonyInfo.getTelephonyManager() != null && MonitorController.getPermissionManager().isPhoneStateGranted() && DeviceInfo.getSdkVersion() <= 26) {
                try {
                    Method method = telephonyInfo.telephonyManager.getClass().getDeclaredMethod("endCall");
                    if (method != null) {
                        method.setAccessible(true);
                        method.invoke(telephonyInfo.telephonyManager);
                    }
                } catch (Exception exception) {
                    MonitorController.reportException(exception);
                }
            }
        } else {
            // Above SDK 26 the task is failed without touching the call.
            finishFailed();
        }
    }

    @Override
    public void runTest() {
        RunConditionResult checkResult;

        // Run conditions are checked in order: CALL_PHONE permission, then the configured battery
        // limit.
        if (Clock.hasPermission(Manifest.permission.CALL_PHONE)) {
            int minBatteryThreshold = callConfig != null ? callConfig.getBatteryLimit() : -1;
            // A limit of -1, or no call config at all, skips the battery check.
            if (minBatteryThreshold == -1) {
                checkResult = RunConditionResult.PASSED;
            } else {
                BatteryState state = MonitorController.instance.getBatteryState();
                int status = state.displayState;
                int charge = state.level;

                // Below the limit the check still passes for displayState 1, 2 or 4; e.g. limit
                // 20, level 15 and state 3 give FAILED_REASON_BATTERY_LEVEL, while a level equal
                // to the limit passes.
                if (charge < minBatteryThreshold) {
                    // A low charge still passes in these battery states
                    switch (status) {
                        case 1:
                        case 2:
                        case 4:
                            checkResult = RunConditionResult.PASSED;
                            break;
                        default:
                            checkResult = RunConditionResult.FAILED_REASON_BATTERY_LEVEL;
                            break;
                    }
                } else {
                    checkResult = RunConditionResult.PASSED;
                }
            }
        } else {
            checkResult = RunConditionResult.FAILED_PERMISSION_REQUIRED;
        }

        // A failed check records the reason, aborts the task and returns before the receiver is
        // registered.
        if (checkResult != RunConditionResult.PASSED) {
            if (task != null) {
                task.status = TaskStatus.RUN_CONDITION_FAILED;
                task.failReason = checkResult;
                if (monitor != null) ((TaskSequenceReceiver) monitor).abortTask(task);
            }
            return;
        }

        try {
            // Only senders holding CALL_PHONE can deliver broadcasts to this receiver; an
            // IllegalArgumentException from registration is ignored.
            context.registerReceiver(receiver, filter, Manifest.permission.CALL_PHONE, null);
        } catch (IllegalArgumentException ignored) {
        }

        if (startIntent != null) {
            try {
                AudioHelper audioHelper = DeviceInfo.getAudioHelper();

                int volume;

                // A muted config sets every listed stream to index 0, otherwise to index 5; flag 0
                // changes the volume without showing any UI.
                if (callConfig != null && callConfig.isMuted()) {
                    volume = 0;
                } else {
                    volume = 5;
                }

                for (int streamType : new int[]{
                        AudioManager.STREAM_ALARM,
                        AudioManager.STREAM_DTMF,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.STREAM_NOTIFICATION,
                        AudioManager.STREAM_RING,
                        AudioManager.STREAM_SYSTEM,
                        AudioManager.STREAM_VOICE_CALL
                }) {
                    if (audioHelper.getAudioManager() != null) {
                        audioHelper.audioManager.setStreamVolume(streamType, volume, 0);
                    }
                }

                // The stop alarm value is the start value plus delayMillis, e.g. 1 and 60001 for a
                // 60 s call.
                Clock.setAlarm(startIntent, 1L);
                Clock.setAlarm(stopIntent, delayMillis + 1L);
                // startTask is called only after both alarms are set; any failure above marks
                // INNER_EXCEPTION and aborts the task instead.
                if (monitor != null) ((TaskSequenceReceiver) monitor).startTask(task);
            } catch (Exception exception) {
                MonitorController.reportException(exception);
                task.status = TaskStatus.INNER_EXCEPTION;
                if (monitor != null) ((TaskSequenceReceiver) monitor).abortTask(task);
            }
        }
    }

    @Override
    public void onFinish() {
        // Removes the listeners added in the constructor; without this call the hub keeps this
        // task registered.
        MonitorHub monitors = MonitorController.instance.triggerManager;
        monitors.dataObservable.removeListener(this);
        monitors.serviceStateObservable.removeListener(this);
    }

    public final void startCall(String phoneNumber, Intent intent) {
        if (DeviceInfo.getSdkVersion() <= 26) {
            // With an intent the ticket is AUTOMATIC and takes the task id and start time from the
            // alarm extras, each 0 when missing.
            CallTicket ticket = new CallTicket();

            if (intent != null) {
                ticket.type = CallTicket.TicketType.AUTOMATIC;
                ticket.taskId = intent.hasExtra("CALL_INTENT_EXTRA_TASK_ID")
                        ? intent.getLongExtra("CALL_INTENT_EXTRA_TASK_ID", 0)
                        : 0;
                ticket.taskInitTime = intent.hasExtra("CALL_INTENT_EXTRA_TASK_START_TS")
                        ? intent.getLongExtra("CALL_INTENT_EXTRA_TASK_START_TS", 0)
                        : 0;
            }

            CallTicket.saveTicket(ticket);
            // The ticket is saved and also kept in the static lastCall so endCall can log it.
            lastCall = ticket;

            if (task != null && task.taskData != null && task.taskData instanceof TrafficRecord) {
                TrafficRecord record = (TrafficRecord) task.taskData;
                // rxBytes receives the start timestamp and signalLevel the call state before
                // dialing.
                record.rxBytes = Clock.currentTimeMillis();
                record.signalLevel = ((TelephonyInfo) DeviceInfo.getTelephonyInfo()).getCallState();
            }

            if (eventSink != null) {
                eventSink.logEvent(new TelephonyEvent(
                        TelephonyEvent.EventType.APC_INVOKE_CALL_START,
                        Clock.currentTimeMillis(),
                        lastCall
                ));
            }

            if (monitor != null && task != null) {
                ((TaskSequenceReceiver) monitor).notifyProgress(task);
            }

            TelephonyInfo telephonyInfo = (TelephonyInfo) DeviceInfo.getTelephonyInfo();
            if (telephonyInfo.getTelephonyManager() != null && MonitorController.getPermissionManager().isPhoneStateGranted() && DeviceInfo.getSdkVersion() <= 26) {
                // From SDK 18 the hidden call method is looked up with two String parameters and
                // invoked with the token then the number; earlier only the number is passed.
                Class[] methodParams = DeviceInfo.getSdkVersion() >= 18 ? new Class[]{String.class, String.class} : new Class[]{String.class};
                try {
                    Method method = telephonyInfo.telephonyManager.getClass().getDeclaredMethod("call", methodParams);
                    if (method != null) {
                        method.setAccessible(true);
                        if (DeviceInfo.getSdkVersion() >= 18) {
                            String clt = MonitorController.getToken();
                            method.invoke(telephonyInfo.telephonyManager, clt, phoneNumber);
                        } else {
                            method.invoke(telephonyInfo.telephonyManager, phoneNumber);
                        }
                    }
                } catch (Exception exception) {
                    MonitorController.reportException(exception);
                }
            }

            String msg = "Started outgoing call, end in: " + (delayMillis / 1000) + " sec";
        } else {
            finishFailed();
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState state, int carrierType) {
        // A null state is replaced so the receiver always has an object to read.
        this.serviceState = state != null ? state : new ServiceState();
    }

    @Override
    public void onDataEvent(int state, String incomingNumber, int subscriptionId) {
        // Only the state is kept; the number and subscription id are not used.
        callState = state;
    }

    /**
     * Handles every action in the constructor's filter; exceptions are reported and never escape
     * onReceive.
     */
    public final class CallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String info = "CallReceiver: "
                        + intent.getAction()
                        + " ServiceState: "
                        + serviceState.getState()
                        + " CallState: "
                        + callState;

                // A null action falls to the default branch and does nothing.
                switch (intent.getAction() != null ? intent.getAction() : "") {
                    case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                        onPhoneState(intent);
                        break;

                    case "com.tm.qos.Callgenerator.start.force":
                        // The forced start places the call without the call state and service
                        // checks.
                        startCall(phoneNumber, intent);
                        break;

                    case "com.tm.qos.Callgenerator.start":
                        int serviceState = CallTask.this.serviceState.getState();
                        int apiCallState = callState;
                        int dataCallState = ((TelephonyInfo) DeviceInfo.getTelephonyInfo()).getCallState();
                        // TelephonyInfo's state is used when above 0; otherwise the listener's
                        // last value decides.
                        int callState = dataCallState > 0 ? dataCallState : apiCallState;

                        // A call already in progress is ended and the task failed, an idle phone
                        // with service places the call, and an idle phone without service fails
                        // the task.
                        if (callState != TelephonyManager.CALL_STATE_IDLE) {
                            endCall();
                            finishFailed();
                        } else if (serviceState == ServiceState.STATE_IN_SERVICE) {
                            startCall(phoneNumber, intent);
                        } else {
                            finishFailed();
                        }

                        break;

                    case "com.tm.qos.Callgenerator.stop":
                        // The stop alarm, from runTest or after answering a ringing call, ends the
                        // call and reports success.
                        endCall();
                        finishSuccess();
                        break;

                    case "com.tm.qos.Callgenerator.ringing":
                        onRinging(intent);
                        break;

                    default:
                        break;
                }
            } catch (Exception exception) {
                MonitorController.reportException(exception);
            }
        }
    }
}
