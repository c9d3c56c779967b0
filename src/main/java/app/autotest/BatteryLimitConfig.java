/*
 * Speed test configuration that adds a battery limit, kept in the inherited values map under
 * core.st.auto.battlimit and carried through JSON parsing, JSON output and the tagged state
 * string.
 */
package app.autotest;

import org.json.JSONObject;

import app.monitor.MonitorController;
import app.speedtest.SpeedTestConfig;

/**
 * Configuration of automatic speed tests, extended by a battery limit.
 *
 * The object can be created from a json object.
 */
public class BatteryLimitConfig extends SpeedTestConfig {

    /**
     * Fills the fields through the overridden updateFromJson, so the battery limit is read along
     * with the inherited settings.
     */
    public BatteryLimitConfig(JSONObject data) {
        this.updateFromJson(data);
    }

    public int getBatteryLimit() {
        return getInt("core.st.auto.battlimit", -1);
    }

    /**
     * Updates the values of this configuration with those stored in the json object.
     */
    @Override
    public void updateFromJson(JSONObject data) {
        super.updateFromJson(data);
        // A missing key leaves any earlier limit in place; a present but non-numeric value is
        // stored as -1.
        if (data.has("core.st.auto.battlimit")) {
            Integer batteryLimit = data.optInt("core.st.auto.battlimit", -1);
            this.values.put("core.st.auto.battlimit", batteryLimit);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = super.toJson();
        try {
            // Always written, as -1 when no limit was set.
            result.put("core.st.auto.battlimit", getBatteryLimit());
        }
        catch (Exception e) {
            MonitorController.reportException(e);
        }
        return result;
    }

    public BatteryLimitConfig() {
    }

    public void appendState(StringBuilder sb) {
        // Wraps the battery limit and the evaluation settings in stCfg{...}, each inside its own
        // tag.
        sb.append("stCfg{");
        sb.append("bl{");
        sb.append(getBatteryLimit());
        sb.append("}");
        sb.append("vUrl{");
        sb.append(getVideoUrl());
        sb.append("}");
        sb.append("ulMin{");
        sb.append(getUlEval());
        sb.append("}");
        sb.append("pingMin{");
        sb.append(getPingEval());
        sb.append("}");
        sb.append("webMin{");
        sb.append(getWebEval());
        sb.append("}");
        sb.append("videoMin{");
        sb.append(getVideoEval());
        sb.append("}");
        sb.append("}");
    }

    @Override
    public String getTypeName() {
        return "automatic";
    }
}
