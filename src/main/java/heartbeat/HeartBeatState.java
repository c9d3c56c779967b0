/*
 * Holds heartbeat activation, deactivation and transmission times with the last response and
 * state. These start at zero, empty and INACTIVE, and are rendered as one tagged string.
 */
package heartbeat;

import android.util.Base64;

import com.tm.heartbeat.HeartBeatReceiver;

public class HeartBeatState {

    public long activationTs = 0;
    public long deactivationTs = 0;
    public long lastTransmissionTs = 0;

    public String lastTransmissionResponse = "";
    public HeartBeatReceiver.HeartBeatState state;

    public HeartBeatState() {
        HeartBeatReceiver.HeartBeatState heartBeatState = HeartBeatReceiver.HeartBeatState.INACTIVE;
        this.state = heartBeatState;
    }

    /**
     * Produces hb{v{1}state{ordinal}aTs{...}deATs{...}lTransTs{...}lTransResp{...}}; the response
     * is Base64-encoded, so braces inside it cannot break the nesting.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("hb{");
        sb.append("v{1}");
        sb.append("state{");
        sb.append(this.state.ordinal());
        sb.append("}");
        sb.append("aTs{");
        sb.append(this.activationTs);
        sb.append("}");
        sb.append("deATs{");
        sb.append(this.deactivationTs);
        sb.append("}");
        sb.append("lTransTs{");
        sb.append(this.lastTransmissionTs);
        sb.append("}");
        sb.append("lTransResp{");
        sb.append(Base64.encodeToString(this.lastTransmissionResponse.getBytes(), 2));
        sb.append("}");
        sb.append("}");
        return sb.toString();
    }
}
