/*
 * Holds an automatic test sequence: its id, start time, duration, flags, an optional geographic
 * bounding area and the list of tasks. parseJson fills the fields from a JSON object keyed by the
 * core.auto.cfg.* names. saveToPrefs writes the same keys back as Base64-encoded JSON in the
 * preference store. ConfigLoader combines construction and parsing, while toLogString and toString
 * render the state for logs, with each AutoTask writing its own part.
 */
package app.autotest;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.PrefStore;
import app.core.geo.GeoArea;
import app.location.Clock;
import app.monitor.MonitorController;

import app.util.DateFormatter;

/**
 * Configuration of an automatic test sequence, parsed from and stored as JSON.
 */
public class AutoTestConfig {

    /**
     * True if tasks in this sequence shall be executed one at a time, after another.
     */
    public boolean queuedExecution = false;

    /**
     * Whether a full wake lock is acquired for the sequence.
     */
    public boolean wakelockForSequence = false;

    /**
     * List of tasks to be executed, can be empty.
     */
    public List<AutoTask> tasks = new ArrayList<>();

    /**
     * Indicate, whether the auto test should be logged.
     */
    public boolean loggingEnabled = false;

    /**
     * Identifier of the current config set.
     */
    public long configId = -1;


    /**
     * Set to -1 by parseJson when the JSON lacks the start key; toLogString formats it as a date.
     */
    public long startTimestamp = 0;

    /**
     * Set to -1 by parseJson when the key is absent; logged and saved as a plain number.
     */
    public long duration = 0;

    public boolean autoStart;

    public GeoArea boundingArea = null;

    /**
     * Timestamp of the configuration initialization.
     */
    public long configInitTs = 0;

    /**
     * Stamps the init time with the current clock and creates an empty area, so parseJson can
     * write the area fields without a null check.
     */
    public AutoTestConfig() {
        this.configInitTs = Clock.l();
        boundingArea = new GeoArea();
    }

    /**
     * Fills this configuration from the given JSON object.
     */
    public final void parseJson(JSONObject msg) throws JSONException {
        this.configId = msg.optLong("core.auto.cfg.id");
        this.startTimestamp = msg.optLong("core.auto.cfg.start", -1);
        this.duration = msg.optLong("core.auto.cfg.dur", -1);
        // Autostart accepts any positive value while the three flags below need exactly 1: a value
        // of 2 enables autostart but would leave queuedExecution false.
        this.autoStart = msg.optInt("core.auto.cfg.autostart", 0) > 0;
        // A missing or non-positive init timestamp keeps the value set by the constructor, so a
        // freshly parsed config reports its creation time.
        this.configInitTs = msg.optLong("core.auto.cfg.intitts", -1) > 0 ? msg.optLong("core.auto.cfg.intitts", -1) : this.configInitTs;

        // Absent bound keys become -1, and the area fields are overwritten on every parse, even if
        // they were set earlier.
        boundingArea.latCenter = msg.optDouble("core.auto.cfg.bound.latcenter", -1);
        boundingArea.lonCenter = msg.optDouble("core.auto.cfg.bound.loncenter", -1);
        boundingArea.latRadius = msg.optDouble("core.auto.cfg.bound.latradius", -1);
        boundingArea.lonRadius = msg.optDouble("core.auto.cfg.bound.lonradius", -1);

        // saveToPrefs stores these flags as the strings "1" and "0"; optInt also converts numeric
        // strings, so a saved config parses back to the same values.
        this.queuedExecution = msg.optInt("core.auto.cfg.seq.queued", 0) == 1;
        this.wakelockForSequence = msg.optInt("core.auto.cfg.seq.wl", 0) == 1;
        this.loggingEnabled = msg.optInt("core.auto.cfg.log", 0) == 1;

        // Shared settings handed to every task; optJSONObject yields null for a missing or
        // non-object key.
        JSONObject st = msg.optJSONObject("core.auto.cfg.global.st");
        JSONObject call = msg.optJSONObject("core.auto.cfg.global.call");
        JSONObject data = msg.optJSONObject("core.auto.cfg.global.data");
        msg.optJSONObject("core.auto.cfg.global.st");

        // Parsed tasks are appended to whatever the list already holds; a missing key leaves the
        // list unchanged.
        if (msg.has("core.auto.cfg.seq.tasks")) {
            // getJSONArray and getJSONObject throw JSONException on a wrong type, ending the parse
            // with the earlier tasks already added.
            JSONArray taskArray = msg.getJSONArray("core.auto.cfg.seq.tasks");
            int length = taskArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject taskCfg = taskArray.getJSONObject(i);
                AutoTask task = new AutoTask(taskCfg, st, call, data);
                // Recreates the list if the public field was set to null.
                if (tasks == null) {
                    tasks = new ArrayList<>();
                }
                this.tasks.add(task);
            }
        }
    }

    /**
     * Returns whether a bounding area is set and active.
     */
    public boolean isBoundingAreaActive() {
        // A null area counts as inactive.
        return this.boundingArea != null && this.boundingArea.isActive();
    }

    /**
     * Creates a String representing the auto tests configuration as tagged values.
     */
    public String toLogString() {

        StringBuilder sb = new StringBuilder();

        // Leading version tag, fixed at 4 and also shown by toString.
        sb.append("v{").append(4).append("}");
        sb.append("cits{").append(DateFormatter.formatDate(new Date(this.configInitTs))).append("}");
        sb.append("qe{").append(this.queuedExecution ? "1" : "0").append("}");
        sb.append("wl{").append(this.wakelockForSequence ? "1" : "0").append("}");
        sb.append("log{").append(this.loggingEnabled ? "1" : "0").append("}");
        sb.append("id{").append(this.configId).append("}");
        sb.append("sts{").append(DateFormatter.formatDate(new Date(this.startTimestamp))).append("}");
        sb.append("dur{").append(this.duration).append("}");
        sb.append("as{").append(this.autoStart ? "1" : "0").append("}");
        // Only an active area adds its own tags.
        if (this.boundingArea != null && this.boundingArea.isActive()) {
            sb.append(this.boundingArea.toLogString());
        }

        if (this.tasks != null && !this.tasks.isEmpty()) {
            for (int i = 0; i < this.tasks.size(); i++) {
                // Each task is wrapped as t<index>{...}; for example, the second task becomes
                // t1{...}.
                sb.append("t").append(i).append("{");
                this.tasks.get(i).appendState(sb);
                sb.append("}");
            }
        }
        return sb.toString();
    }


    /**
     * Creates a string containing typical configuration values of this object.
     */
    @Override
    public String toString() {
        return "AutoTestConfig{"
                + "queuedTaskExecution=" + queuedExecution + ", acquireFullWakelockForSequence=" + wakelockForSequence
                + ", tasks=" + tasks+ ", loggingEnabled=" + loggingEnabled +
                ", configId='" + configId + '\'' + ", startTimestamp=" + startTimestamp + ", duration=" + duration + ", autoStartTasks=" + autoStart
                + ", boundingArea=" + boundingArea+ ", configVersion=" + 4 + ", configId=" + configId + ", configInitTs=" + configInitTs + '}';
    }


    /**
     * Stores the configuration in the preference store. The json object is encoded in a Base64 string.
     */
    public void saveToPrefs() {
        JSONObject obj;
        String msg = "";
        try {
            obj = new JSONObject();

            //Parse all configuration values into the JSON object that needs to be saved
            obj.put("core.auto.cfg.id", this.configId);
            obj.put("core.auto.cfg.start", this.startTimestamp);
            obj.put("core.auto.cfg.dur", this.duration);
            obj.put("core.auto.cfg.autostart", this.autoStart ? 1 : 0);
            // The init timestamp is saved so a reload keeps it, because parseJson only replaces
            // the constructor's time when this value is positive.
            obj.put("core.auto.cfg.intitts", this.configInitTs);

            // An inactive area writes no bound keys, so reparsing the saved JSON sets all four to
            // -1.
            if (this.boundingArea != null && this.boundingArea.isActive()) {
                obj.put("core.auto.cfg.bound.latcenter", this.boundingArea.latCenter);
                obj.put("core.auto.cfg.bound.loncenter", this.boundingArea.lonCenter);
                obj.put("core.auto.cfg.bound.latradius", this.boundingArea.latRadius);
                obj.put("core.auto.cfg.bound.lonradius", this.boundingArea.lonRadius);
            }

            obj.put("core.auto.cfg.seq.queued", this.queuedExecution ? "1" : "0");
            obj.put("core.auto.cfg.seq.wl", this.wakelockForSequence ? "1" : "0");
            obj.put("core.auto.cfg.log", this.loggingEnabled ? "1" : "0");

            if (this.tasks != null && !this.tasks.isEmpty()) {
                JSONArray taskCfgArray = new JSONArray();
                for (AutoTask task: this.tasks) {
                    JSONObject taskData = task.toJson();
                    taskCfgArray.put(taskData);
                }
                obj.put("core.auto.cfg.seq.tasks", taskCfgArray);
            }

            byte[] fullObject = obj.toString().getBytes();

            // NO_WRAP keeps the encoded value on a single line.
            msg = Base64.encodeToString(fullObject, Base64.NO_WRAP);
        }
        catch (Exception e) {
            // Any failure leaves msg empty, and that empty value still replaces the stored config
            // below.
            MonitorController.reportException(e);
        }
        PrefStore.putString("KEY_AUTOTEST_CFG", msg);

    }

    /**
     * Loads a configurator from the internal JSONObject and parses the configuration object.
     */
    public static class ConfigLoader {

        public AutoTestConfig config = null;

        public ConfigLoader(JSONObject data) {
            this.config = new AutoTestConfig();

            try {
                this.config.parseJson(data);
            }
            catch (JSONException e) {
                // The config stays assigned after a failed parse and keeps whatever fields were
                // read before the exception.
                MonitorController.reportException(e);
            }
        }
    }
}
