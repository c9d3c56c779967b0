/*
 * Holds one battery reading. It renders the reading either as a compact tagged log string used in
 * storage tags or as a readable, space-separated string.
 */
package app.telemetry.battery;

import android.os.BatteryManager;

import com.tm.events.state.ConnectionState;
import com.tm.events.state.DeviceState;
import com.tm.events.state.SessionState;

import app.util.TimeUtils;
import app.util.DateFormatter;

public class BatteryState {

    /**
     * These defaults are what the no-arg constructor leaves, which is the form parseIntent returns
     * for a null intent: -1 for numbers, empty technology and UNKNOWN states.
     */
    public long time = -1;
    public int level = -1;
    public int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    public int voltage = -1;
    public int temperature = -1;
    public String technology = "";
    public int plugged = BatteryManager.BATTERY_HEALTH_UNKNOWN;
    public int displayState = -1;
    public int dozeMode = 0;
    public DeviceState chargingState = DeviceState.UNKNOWN;
    public SessionState powerSaveMode = SessionState.UNKNOWN;
    public ConnectionState batteryOptimization = ConnectionState.UNKNOWN;

    // scale is accepted but not stored
    public BatteryState(
            long time,
            int level,
            int status,
            int voltage,
            int temperature,
            String technology,
            int plugged,
            int displayState,
            int scale,
            int dozeMode,
            DeviceState chargingState,
            SessionState powerSaveMode,
            ConnectionState batteryOptimization) {
        this.time = time;
        this.level = level;
        this.status = status;
        this.voltage = voltage;
        this.temperature = temperature;
        this.technology = technology;
        this.plugged = plugged;
        this.displayState = displayState;
        this.dozeMode = dozeMode;
        this.chargingState = chargingState;
        this.powerSaveMode = powerSaveMode;
        this.batteryOptimization = batteryOptimization;
    }

    public BatteryState() {}

    public long getTime() {
        return time;
    }

    /**
     * Each value sits in a short tag inside an outer bi{...}; for example, level 80 and status 2
     * give lv{80}st{2}. Technology is omitted here, and the three states are written as their
     * getCode values.
     */
    public String toLogString() {
        StringBuilder sb = new StringBuilder(128);

        sb.append("bi{");
        // time is passed to TimeUtils.format even when it is still the default -1.
        sb.append("t{").append(TimeUtils.format(time)).append("}");
        sb.append("lv{").append(level).append("}");
        sb.append("st{").append(status).append("}");
        sb.append("vo{").append(voltage).append("}");
        sb.append("tp{").append(temperature).append("}");
        sb.append("he{").append(plugged).append("}");
        sb.append("pl{").append(displayState).append("}");
        // The labels follow the values actually held: dis carries dozeMode, which parseIntent
        // fills with the screen state (2 for interactive, 1 for not), and doz carries
        // chargingState.
        sb.append("dis{").append(dozeMode).append("}");
        sb.append("doz{").append(chargingState.getCode()).append("}");
        sb.append("psm{").append(powerSaveMode.getCode()).append("}");
        sb.append("opt{").append(batteryOptimization.getCode()).append("}");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);

        // Readable form that uses DateFormatter.formatTimestamp instead of TimeUtils.format for the time. Null enum fields print as
        // "null" here, and the output ends with a space.
        sb.append("t: ").append(DateFormatter.formatTimestamp(time)).append(" ");
        sb.append("level: ").append(level).append(" ");
        sb.append("status: ").append(status).append(" ");
        sb.append("voltage: ").append(voltage).append(" ");
        sb.append("temperature: ").append(temperature).append(" ");
        sb.append("technology: ").append(technology).append(" ");
        // The readable labels name the sources: health prints plugged, plugged prints
        // displayState, and displaystate prints dozeMode.
        sb.append("health: ").append(plugged).append(" ");
        sb.append("plugged: ").append(displayState).append(" ");
        sb.append("displaystate: ").append(dozeMode).append(" ");
        sb.append("dozeMode: ").append(chargingState).append(" ");
        sb.append("powerSaveMode ").append(powerSaveMode).append(" ");
        sb.append("batteryOptimization ").append(batteryOptimization).append(" ");

        return sb.toString();
    }
}
