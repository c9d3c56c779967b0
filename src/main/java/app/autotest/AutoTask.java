/*
 * Holds one scheduled test task built from JSON configuration. The constructor reads the common
 * keys, then hands the JSON to each of the three load methods; each method fills its config block
 * only when the type code matches. Each block starts from a default. The shared JSON object from
 * the caller is applied to it first, then the task's own nested object. toJson writes the same
 * keys back out and appendState renders a compact debug string. getActionName gives the broadcast
 * action the sequence runner registers for this task, and reset clears the runtime flags and stops
 * the attached runner.
 */
package app.autotest;

import com.tm.measure.RunConditionResult;
import com.tm.measure.TaskStatus;
import com.tm.measure.TaskType;
import com.tm.measure.CallConfig;
import com.tm.measure.DataConfig;

import app.monitor.MonitorController;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoTask {

    public TaskType type;
    public long id;
    public int randomValue;
    public long executionPeriod;
    public long timeout;
    public BatteryLimitConfig speedTest;
    public CallConfig callEvent;
    public DataConfig dataTransmission;
    public boolean running = false;
    public boolean active = false;
    public int flags;
    public boolean whiteListed = false;
    public TaskStatus status = TaskStatus.INIT;
    public RunConditionResult failReason;
    public AutoTestRecord taskData;
    public BaseTaskRunner runner = null;

    public AutoTask(
            final JSONObject json,
            final JSONObject speedTest,
            final JSONObject callEvent,
            final JSONObject dataTransmission
    ) {
        randomValue = 0;
        // -1 means no timeout; TimeoutTask returns at once for this value.
        timeout = -1;
        // Any failure, including a key holding the wrong type, is reported and stops parsing
        // there, so the later fields keep their defaults and a partly built task can result.
        try {
            if (json.has("core.auto.cfg.task.type")) {
                type = TaskType.fromCode(json.getInt("core.auto.cfg.task.type"));
            }

            if (json.has("core.auto.cfg.task.id")) {
                id = json.getLong("core.auto.cfg.task.id");
            } else {
                // Without an id a random long is used, so loading the same JSON twice without this
                // key gives two different ids.
                id = new Random().nextLong();
            }

            if (json.has("core.auto.cfg.task.rnd")) {
                randomValue = json.getInt("core.auto.cfg.task.rnd");
            } else {
                // nextInt(1000) gives 0 to 999; this value becomes the suffix of the broadcast
                // action name built by getActionName.
                randomValue = new Random().nextInt(1000);
            }

            if (json.has("core.auto.cfg.task.exeper")) {
                executionPeriod = json.getLong("core.auto.cfg.task.exeper");
            }

            if (json.has("core.auto.cfg.task.to")) {
                timeout = json.getLong("core.auto.cfg.task.to");
            }

            // Each load method checks the type code itself, so calling all three is harmless and
            // only the one matching the type builds a config.
            loadCallTask(json, callEvent);
            loadSpeedTask(json, speedTest);
            loadDataTask(json, dataTransmission);

            if (json.has("core.auto.cfg.task.wl")) {
                // Only the integer 1 sets the white list flag; 0 or any other value leaves it
                // false.
                whiteListed = json.optInt("core.auto.cfg.task.wl", 0) == 1;
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    public final void loadDataTask(final JSONObject json, final JSONObject dataTransmission) throws JSONException {
        if (json.has("core.auto.cfg.task.type") && json.getInt("core.auto.cfg.task.type") == TaskType.DATA_TRANSMISSION_TASK.getCode()) {
            // The block is always created for a data task, even when both JSON sources are absent,
            // so it then holds DataConfig defaults.
            this.dataTransmission = new DataConfig();
            if (dataTransmission != null) {
                this.dataTransmission.fromJson(dataTransmission);
            }
            if (json.has("core.auto.cfg.task.data")) {
                // The task's own block is applied after the shared one so its values are applied
                // last.
                this.dataTransmission.fromJson(json.getJSONObject("core.auto.cfg.task.data"));
            }
        }
    }

    public final void loadSpeedTask(final JSONObject json, final JSONObject speedTest) throws JSONException {
        if (json.has("core.auto.cfg.task.type") && json.getInt("core.auto.cfg.task.type") == TaskType.AUTOSPEEDTEST.getCode()) {
            // The base config is chosen first: no def key gives a default, def of 0 or less or no
            // cached speed test config also gives a default, and only def above 0 with a cached
            // config starts from the cached one.
            if (!json.has("core.auto.cfg.task.def")) {
                this.speedTest = new BatteryLimitConfig();
            } else {
                if (!(json.optInt("core.auto.cfg.task.def") > 0) || MonitorController.getPreferences().getSpeedTestConfig() == null) {
                    // Just in case there's no cached config - create a default one
                    this.speedTest = new BatteryLimitConfig();
                } else {
                    // Building from toJson gives this task a new BatteryLimitConfig instance
                    // rather than sharing the cached object.
                    this.speedTest = new BatteryLimitConfig(MonitorController.getPreferences().getSpeedTestConfig().toJson());
                }
            }

            // Overrides go in this order, shared JSON then the task's st block, so the task's own
            // values are applied last.
            if (speedTest != null) {
                this.speedTest.updateFromJson(speedTest);
            }

            if (json.has("core.auto.cfg.task.st")) {
                this.speedTest.updateFromJson(json.getJSONObject("core.auto.cfg.task.st"));
            }
        }
    }

    public final void loadCallTask(final JSONObject json, final JSONObject callEvent) throws JSONException {
        if (json.has("core.auto.cfg.task.type") && json.getInt("core.auto.cfg.task.type") == TaskType.CALLEVENT.getCode()) {
            // Same layering as the other two blocks: default CallConfig, then the shared call
            // JSON, then the task's call block.
            this.callEvent = new CallConfig();
            if (callEvent != null) {
                this.callEvent.loadFromJson(callEvent);
            }
            if (json.has("core.auto.cfg.task.call")) {
                this.callEvent.loadFromJson(json.getJSONObject("core.auto.cfg.task.call"));
            }
        }
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("core.auto.cfg.task.type", type.ordinal());
            data.put("core.auto.cfg.task.id", id);
            data.put("core.auto.cfg.task.rnd", randomValue);
            data.put("core.auto.cfg.task.exeper", executionPeriod);
            data.put("core.auto.cfg.task.to", timeout);
            data.put("core.auto.cfg.task.wl", whiteListed ? 1 : 0);
            // Absent blocks are left out of the JSON rather than written as null.
            if (speedTest != null) {
                data.put("core.auto.cfg.task.st", speedTest.toJson());
            }
            if (callEvent != null) {
                data.put("core.auto.cfg.task.call", callEvent.toJson());
            }
            if (dataTransmission != null) {
                data.put("core.auto.cfg.task.data", dataTransmission.toJson());
            }
        } catch (JSONException e) {
            MonitorController.reportException(e);
        }

        return data;
    }

    /**
     * Stops task execution and cancels associated timeout task,
     * if there's one. After calling this method, it will be possible to reuse
     * the task again.
     */
    public void reset() {
        if (runner != null) {
            if (runner.timeoutTask != null) {
                // Cancelling with true interrupts the timeout thread's sleep so it stops waiting.
                runner.timeoutTask.cancel(true);
                runner.timeoutTask = null;
            }

            // Setting stopped ends the polling loop in BaseTaskRunner.run; the runner reference
            // itself is kept.
            runner.stopped = true;
        }

        status = TaskStatus.INIT;
        running = false;
        active = false;
    }

    public String getActionName() {
        // For a type whose toString() is CALLEVENT and randomValue 42 this gives
        // com.tm.autotest.CALLEVENT.42; two tasks with the same type and value share one action.
        return "com.tm.autotest." + type.toString() + "." + randomValue;
    }

    /**
     * Returns the whole buffer, including anything already in it; e.g. type code 3, id 7, rnd 42,
     * no period and no timeout append tt{3}ti{7}rnd{42}ex{0}to{-1}wl{0}.
     */
    public String appendState(StringBuilder buffer) {
        buffer.append("tt{").append(type.getCode()).append("}");
        buffer.append("ti{").append(id).append("}");
        buffer.append("rnd{").append(randomValue).append("}");
        buffer.append("ex{").append(executionPeriod).append("}");
        buffer.append("to{").append(timeout).append("}");
        buffer.append("wl{").append(whiteListed ? "1" : "0").append("}");
        if (speedTest != null) {
            speedTest.appendState(buffer);
        }
        if (callEvent != null) {
            callEvent.describe(buffer);
        }
        if (dataTransmission != null) {
            dataTransmission.appendDebugString(buffer);
        }

        return buffer.toString();
    }
}
