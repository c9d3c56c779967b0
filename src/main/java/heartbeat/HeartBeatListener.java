/*
 * Receives message callbacks for heartbeat transmissions and keeps the shared HeartBeatState in
 * step with them. A successful send stamps the time, keeps any response, writes the whole state to
 * the heartbeat preferences and may end active mode. A task update carrying a deactivation code
 * also ends it through HeartBeatReceiver. Failure and start callbacks change nothing.
 */
package heartbeat;

import android.content.SharedPreferences;
import android.util.Base64;

import app.location.Clock;
import app.messages.MessageListener;
import app.messages.MessageResult;
import app.monitor.MonitorController;
import com.tm.heartbeat.HeartBeatReceiver;
import com.tm.config2.MeasurementConfig;
import telemetry.util.TelemetryUtils;

public class HeartBeatListener implements MessageListener {

    public MeasurementConfig measurementConfig;
    public HeartBeatState heartBeatState;

    public HeartBeatListener(HeartBeatState heartBeatState) {
        this.heartBeatState = heartBeatState;
        // The measurement config is bound to this listener and starts disabled, with DEBUG
        // frequency and an empty token.
        MeasurementConfig measurementConfig = new MeasurementConfig(this);
        measurementConfig.frequency = MeasurementConfig.RequestType.DEBUG;
        measurementConfig.enabled = false;
        measurementConfig.token = "";
        this.measurementConfig = measurementConfig;
    }

    @Override // app.messages.MessageListener
    public void onConfigChanged(long j) {
        String message = "HeartBeat: onTaskDefResponse - " + j;
    }

    @Override // app.messages.MessageListener
    public void onFailure(MessageResult messageResult) {
    }

    @Override // app.messages.MessageListener
    public void onStart(MessageResult messageResult) {
    }

    @Override // app.messages.MessageListener
    public void onSuccess(MessageResult messageResult) {
        this.heartBeatState.lastTransmissionTs = Clock.now();
        boolean hasResponse = false;
        if (messageResult.response != null) {
            hasResponse = true;
        }
        if (hasResponse) {
            // Without a response, the previous response text is kept and saved again.
            this.heartBeatState.lastTransmissionResponse = messageResult.response.toString();
        }
        HeartBeatState heartBeatState = this.heartBeatState;
        SharedPreferences.Editor edit = TelemetryUtils.getHeartbeatPrefs().edit();
        edit.putLong("KEY_ACTICATION_TS", heartBeatState.activationTs);
        edit.putLong("KEY_DEACTIVATION_TS", heartBeatState.deactivationTs);
        edit.putLong("KEY_LAST_TRANSMISSION_TS", heartBeatState.lastTransmissionTs);
        // The response is stored as Base64 with NO_WRAP (flag 2) and the state as its ordinal, so
        // reordering the enum would change what stored values mean. apply writes in the
        // background.
        edit.putString("KEY_LAST_TRANSMISSION_RESPONSE", Base64.encodeToString(heartBeatState.lastTransmissionResponse.getBytes(), 2));
        edit.putInt("KEY_HEARTBEAT_STATE", heartBeatState.state.ordinal());
        edit.apply();
        // An active-mode reply with no config key clears the activation code with 0 and notifies
        // listeners through the event dispatcher.
        if ((messageResult.response != null) && !messageResult.response.has("config") && this.heartBeatState.state == HeartBeatReceiver.HeartBeatState.ACTIVE_MODE) {
            HeartBeatReceiver.saveActivationCode(false, 0L);
            MonitorController.getEventDispatcher().dispatchUpdate();
        }
    }

    @Override // app.messages.MessageListener
    public void onTaskUpdated(long j) {
        String message = "HeartBeat: onConfigResponse - " + j;
        // Only deactivation codes act; the code itself is saved with the false flag before the
        // update is dispatched.
        if (HeartBeatReceiver.isDeactivationCode(j)) {
            HeartBeatReceiver.saveActivationCode(false, j);
            MonitorController.getEventDispatcher().dispatchUpdate();
        }
    }
}
