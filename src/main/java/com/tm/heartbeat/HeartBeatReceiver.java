/*
 * Runs a daily heartbeat that reports whether telemetry is switched on. activate checks the code
 * from TelemetryUtils.getActivationCode, registers this receiver for its own broadcast action, and
 * restores the last state from the heartbeat preferences. It then sends an ON or ACTIVE message
 * through MessageTransport and schedules the repeating alarm. Each alarm broadcast reaches
 * onReceive, which resends ACTIVE only when the last transmission is over three days old, then
 * reschedules. deactivate sends an OFF message, cancels the alarm with an equal PendingIntent, and
 * wipes the stored preferences and their files.
 */
package com.tm.heartbeat;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Base64;

import heartbeat.HeartBeatListener;
import app.messages.MessageTransport;
import app.monitor.MonitorController;
import app.cache.PrefStore;
import telemetry.util.TelemetryUtils;
import app.location.Clock;
import com.tm.device.DeviceInfo;
import com.tm.config2.MeasurementConfig;

import java.io.File;

public class HeartBeatReceiver extends BroadcastReceiver {

    /**
     * The same action string is used for the receiver's IntentFilter and for the alarm Intent; the
     * two must match for alarm broadcasts to reach onReceive.
     */
    private static final String HEART_BEAT_INTENT_FILTER = "com.radioopt.tm.heartbeat";
    private static final String KEY_HEART_BEAT_STATE = "KEY_HEART_BEAT_STATE";
    private static final String KEY_ACTICATION_TS = "KEY_ACTICATION_TS";
    private static final String KEY_DEACTIVATION_TS = "KEY_DEACTIVATION_TS";
    private static final String KEY_LAST_TRANSMISSION_TS = "KEY_LAST_TRANSMISSION_TS";
    private static final String KEY_LAST_TRANSMISSION_RESPONSE = "KEY_LAST_TRANSMISSION_RESPONSE";
    private static final String KEY_HEARTBEAT_STATE = "KEY_HEARTBEAT_STATE";
    private static final String KEY_ACTIVATION_CODE = "KEY_ACTIVATION_CODE";
    /**
     * Only these two values activate; in activate the strict value selects ACTIVE_STRICT_MODE and
     * the other selects ACTIVE_MODE.
     */
    private static final long ACTIVATION_CODE = 1963081302L;
    private static final long ACTIVATION_CODE_STRICT_MODE = 1963081301L;
    private static final long DEACTIVATION_CODE = 1989110901L;

    @SuppressLint("StaticFieldLeak")
    public static HeartBeatReceiver instance;
    /**
     * Live heartbeat state; activate replaces it with the persisted copy, and every
     * HeartBeatListener that builds an outgoing message reads it.
     */
    public heartbeat.HeartBeatState state;
    public Context context;

    public enum HeartBeatResult {FAILED, FAILED_INVALID_CODE, FAILED_MANIFEST_ERROR, PASSED}

    public enum HeartBeatState {INACTIVE, ACTIVE_STRICT_MODE, ACTIVE_MODE}


    public HeartBeatReceiver(final Context n_context) {
        context = n_context;
        state = new heartbeat.HeartBeatState();
    }


    public static HeartBeatReceiver getInstance() {
        return instance;
    }



    /**
     * Returns FAILED_INVALID_CODE without registering or sending anything when the code is not an
     * activation code; otherwise it returns PASSED. A stored INACTIVE counts as a first
     * activation, so HEART_BEAT_ON is sent with a fresh activationTs. A stored active mode sends
     * HEART_BEAT_ACTIVE only after more than three days. Both paths schedule the alarm.
     */
    public HeartBeatResult activate() {
        final long activationCode = TelemetryUtils.getActivationCode();

        if (isActivationCode(activationCode)) {
            PrefStore.putBoolean(KEY_HEART_BEAT_STATE, true);
        } else {

            return HeartBeatResult.FAILED_INVALID_CODE;
        }

        IntentFilter filter = new IntentFilter(HEART_BEAT_INTENT_FILTER);
        context.registerReceiver(this, filter);

        SharedPreferences prefs = TelemetryUtils.getHeartbeatPrefs();
        heartbeat.HeartBeatState oldState = new heartbeat.HeartBeatState();
        oldState.activationTs = prefs.getLong(KEY_ACTICATION_TS, 0);
        oldState.deactivationTs = prefs.getLong(KEY_DEACTIVATION_TS, 0);
        oldState.lastTransmissionTs = prefs.getLong(KEY_LAST_TRANSMISSION_TS, 0);
        oldState.lastTransmissionResponse = new String(Base64.decode(prefs.getString(KEY_LAST_TRANSMISSION_RESPONSE, ""), Base64.NO_WRAP));
        // The stored int is an ordinal of the nested HeartBeatState enum and defaults to INACTIVE;
        // a value outside 0 to 2 throws ArrayIndexOutOfBoundsException, so the enum order must not
        // change.
        oldState.state = HeartBeatState.values()[prefs.getInt(KEY_HEARTBEAT_STATE, HeartBeatState.INACTIVE.ordinal())];
        this.state = oldState;

        if (state.state == HeartBeatState.INACTIVE) {
            state.state = TelemetryUtils.getActivationCode() == 1963081301L ? HeartBeatState.ACTIVE_STRICT_MODE : HeartBeatState.ACTIVE_MODE ;
            state.activationTs = Clock.now();
            HeartBeatListener listener = new HeartBeatListener(state);
            MeasurementConfig message = listener.measurementConfig;
            message.frequency = MeasurementConfig.RequestType.HEART_BEAT_ON;
            message.payload = listener.heartBeatState.describe();
            MessageTransport.send(listener.measurementConfig);
            scheduleHeartBeat();

        } else if (state.state == HeartBeatState.ACTIVE_MODE || state.state == HeartBeatState.ACTIVE_STRICT_MODE) {
            long heartbeatTimePassed = Clock.now() - state.lastTransmissionTs;
            // INTERVAL_DAY is 86,400,000 ms, so the threshold is 259,200,000 ms; a
            // lastTransmissionTs of 0 exceeds it for any current time.
            if (heartbeatTimePassed > 3 * AlarmManager.INTERVAL_DAY) {
                HeartBeatListener listener = new HeartBeatListener(state);
                MeasurementConfig message = listener.measurementConfig;
                message.frequency = MeasurementConfig.RequestType.HEART_BEAT_ACTIVE;
                message.payload = listener.heartBeatState.describe();
                MessageTransport.send(listener.measurementConfig);
            }
            scheduleHeartBeat();
        }

        return HeartBeatResult.PASSED;
    }



    /**
     * Stops only for the deactivation code, or for a code of 0 while in ACTIVE_MODE; in
     * ACTIVE_STRICT_MODE a zero code leaves everything running. The OFF message is built after
     * state is set to INACTIVE and given its deactivationTs, so it carries both.
     */
    public void deactivate() {
        final long activationCode = TelemetryUtils.getActivationCode();

        if (isDeactivationCode(activationCode) || (state.state == HeartBeatState.ACTIVE_MODE && activationCode == 0)) {
            // unregisterReceiver throws IllegalArgumentException when this receiver is not
            // registered; that case is ignored.
            try {
                if (null != context) {
                    context.unregisterReceiver(this);
                }
            } catch (IllegalArgumentException e) {

            }

            PrefStore.putBoolean(KEY_HEART_BEAT_STATE, false);
            state.state = HeartBeatState.INACTIVE;
            state.deactivationTs = Clock.now();

            HeartBeatListener listener = new HeartBeatListener(state);
            MeasurementConfig message = listener.measurementConfig;
            message.frequency = MeasurementConfig.RequestType.HEART_BEAT_OFF;
            message.payload = listener.heartBeatState.describe();
            MessageTransport.send(listener.measurementConfig);
            // createHeartBeatIntent rebuilds the PendingIntent with the same action and request
            // code 1, which is what lets cancel match the scheduled alarm.
            DeviceInfo.getAlarmService().cancel(createHeartBeatIntent());

            SharedPreferences.Editor editor = TelemetryUtils.getHeartbeatPrefs().edit();
            editor.clear();
            editor.apply();

            // After the values are cleared, the preferences XML and its .bak file are removed from
            // the app's shared_prefs directory, located through
            // MonitorController.instance.context.
            String HeartbeatPrefs = MonitorController.instance.context.getFilesDir().getParent() + "/shared_prefs/tm_heartbeat_prefs.xml";
            File heartbeatfile = new File(HeartbeatPrefs);
            heartbeatfile.delete();

            String HeartbeatPrefsBAK = MonitorController.instance.context.getFilesDir().getParent() + "/shared_prefs/tm_heartbeat_prefs.bak";
            File heartbeatfileBAK = new File(HeartbeatPrefsBAK);
            heartbeatfileBAK.delete();

            instance = null;
        }
    }

    /**
     * Stores the flag in PrefStore and the raw code in the heartbeat preferences without checking
     * the code.
     */
    public static void saveActivationCode(final boolean hbState, final long activation) {
        PrefStore.putBoolean(KEY_HEART_BEAT_STATE, hbState);
        SharedPreferences.Editor editor = TelemetryUtils.getHeartbeatPrefs().edit();
        editor.putLong(KEY_ACTIVATION_CODE, activation);
        editor.apply();
    }

    public static boolean isDeactivationCode(final long code) {
        return code == DEACTIVATION_CODE;
    }

    public static boolean isActivationCode(final long code) {
        return (code == ACTIVATION_CODE || code == ACTIVATION_CODE_STRICT_MODE);
    }

    /**
     * The request code and action must stay equal to those in createHeartBeatIntent, or
     * deactivate's cancel would miss this alarm.
     */
    public final void scheduleHeartBeat() {


        final Intent alarmIntent = new Intent(HEART_BEAT_INTENT_FILTER);
        PendingIntent pending = PendingIntent.getBroadcast(context, 1, alarmIntent, 0);
        Clock.scheduleRepeating(pending, AlarmManager.INTERVAL_DAY);
    }

    public final PendingIntent createHeartBeatIntent() {
        final Intent alarmIntent = new Intent(HEART_BEAT_INTENT_FILTER);
        return PendingIntent.getBroadcast(context, 1, alarmIntent, 0);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            if (HEART_BEAT_INTENT_FILTER.equals(intent.getAction())) {
                long heartbeatTimePassed = Clock.now() - state.lastTransmissionTs;
                if (heartbeatTimePassed > 3 * AlarmManager.INTERVAL_DAY) {
                    HeartBeatListener listener = new HeartBeatListener(state);
                    MeasurementConfig message = listener.measurementConfig;
                    message.frequency = MeasurementConfig.RequestType.HEART_BEAT_ACTIVE;
                    message.payload = listener.heartBeatState.describe();
                    MessageTransport.send(listener.measurementConfig);
                }
                scheduleHeartBeat();
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

}
