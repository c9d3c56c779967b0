package app.autotest;

import com.tm.measure.TaskStatus;
import com.tm.measure.TaskType;
import com.tm.network.NetworkUtils;

import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor.SessionTracker;
import app.telemetry.battery.BatteryState;
import app.usage.MemoryStats;

import app.util.DateFormatter;

/**
 * Record for automatically run tests. Main task of this class is the gathering of all relevant data on creation and on updates, and to create a String
 * containing all this data upon request.
 */
public class AutoTestRecord {

    /**
     * Type of the corresponding task.
     */
    public TaskType networkType = TaskType.UNDEFINED;

    /**
     * ID {@link AutoTask#id} of the corresponding task.
     */
    public long timestamp = 0;

    /**
     * Set once, in the constructor that takes a task.
     */
    public long createdTime = 0;

    public long lastUpdateTime = 0;

    /**
     * Copied from the task's active flag in captureState.
     */
    public boolean completed = false;

    /**
     * Indicates the event code form {@link TaskStatus}.
     */
    public TaskStatus runStatus = TaskStatus.INIT;

    /**
     * Type of the blocking task.
     */
    public TaskType blockingNetworkType = TaskType.UNDEFINED;

    /**
     * ID of the blocking task.
     */
    public long duration = 0L;

    /**
     * Battery level of the device [%]
     */
    public int batteryLevel = -1;

    /**
     * Battery state
     */
    public int batteryState = -1;

    /**
     * Plugged state of the battery.
     */
    public int pluggedState = -1;

    /**
     * Flag indicating whether the radio for the modem is turned on
     */
    public boolean radioOn = NetworkUtils.isConnected();

    /**
     * App up time since the last profile transmission [s]
     */
    public long totalPrivateDirty = 0;

    /**
     * Number of app restarts since the last profile transmission
     */
    public int appRestartCount = 0;

    /**
     * Number of device restarts since the last profile transmission
     */
    public int deviceRestartCount = 0;

    /**
     * Uptime of the application [s]
     */
    public long appUptime = 0;

    /**
     * Type of the auto test.
     */
    public String taskType = "";

    /**
     * Task ID.
     */
    public String taskId = "";

    /**
     * Indicates, whether this record is in compact format. In this case, all other fields are ignored, even though the fields are filled correctly.
     */
    public boolean isSimpleForm = false;

    /**
     * Compact record: serialize emits only type and ID, and the other fields keep their defaults.
     */
    public AutoTestRecord(String testType, String taskID) {
        isSimpleForm = true;
        this.taskType = testType;
        this.taskId = taskID;
    }

    /**
     * Creates a record with the creation timestamp and the current state of the task and device.
     */
    public AutoTestRecord(AutoTask newTask) {
        this.createdTime = Clock.l();
        if (newTask != null) {
            this.networkType = newTask.type;
            this.timestamp = newTask.id;
        }

        // Requires MonitorController.instance to be set; it is dereferenced without a check.
        BatteryState battState = MonitorController.instance.getBatteryState();
        this.pluggedState = battState.displayState;
        this.batteryLevel = battState.level;
        this.batteryState = battState.status;

        this.captureState(newTask);
    }

    /**
     * Task fields and lastUpdateTime change only for a non-null task; device, radio and session
     * values are refreshed in every case.
     */
    public void captureState(AutoTask task) {
        if (task != null) {
            this.completed = task.active;
            this.lastUpdateTime = Clock.l();
            this.runStatus = task.status;
        }
        this.captureDeviceState();

        this.radioOn = NetworkUtils.isConnected();
        SessionTracker eventHandler = MonitorController.instance.eventHandler;
        if (eventHandler != null) {
            // Update the latest up-to-date data before saving the values
            eventHandler.tick();
            // tick() runs first so these counters include the latest data.
            this.totalPrivateDirty = eventHandler.getAutoSeconds();
            this.appRestartCount = eventHandler.parCount;
            this.deviceRestartCount = eventHandler.drsCount;
        }
        this.appUptime = MonitorController.getRunningSeconds();
    }

    /**
     * Creates a compact string only containing semicolon separated values without any tags in a specified order.
     */
    public String toCsvRow() {
        // Readable names and raw timestamps; the column order must match the CSV header in
        // AutoTestLogger.
        return this.serialize(";", true, false).toString();
    }

    /**
     * Loads the current battery values.
     */
    public final void captureDeviceState() {

        BatteryState battState = MonitorController.instance.getBatteryState();
        this.pluggedState = battState.displayState;
        this.batteryLevel = battState.level;
        this.batteryState = battState.status;
    }

    /**
     * Creates a string with values separated by '|' and only the relevant information's IDs. In contrast to the regular, all
     * header tags have been removed from the info string.
     */
    public String toCompactString() {
        // Numeric codes, 1/0 flags and formatted timestamps, for the metadata log.
        return this.serialize("|", false, true).toString();
    }

    /**
     * The append order is the column order for every format. addFullInfo picks readable names over
     * codes, and useTime picks formatted over raw timestamps. A compact record with type "st" and
     * ID "7" and ";" gives "st;7".
     */
    public final StringBuilder serialize(String delimitter, boolean addFullInfo, boolean useTime) {
        StringBuilder sb = new StringBuilder();
        if (this.isSimpleForm) {
            sb.append(taskType).append(delimitter).append(taskId);
            return sb;
        }
        sb.append(addFullInfo ? networkType.toString() : networkType.getCode());
        sb.append(delimitter);
        // Holds the task ID, set from the task in the constructor.
        sb.append(String.valueOf(timestamp));
        sb.append(delimitter);
        sb.append(!useTime ? String.valueOf(createdTime) : DateFormatter.formatTimestamp(createdTime));
        sb.append(delimitter);
        sb.append(!useTime ? String.valueOf(lastUpdateTime) : DateFormatter.formatTimestamp(lastUpdateTime));
        if (addFullInfo) {
            sb.append(delimitter);
            sb.append(String.valueOf(completed));
            sb.append(delimitter);
            sb.append(runStatus.toString());
            sb.append(delimitter);
            sb.append(blockingNetworkType.toString());
        }
        else {
            sb.append(delimitter);
            sb.append(completed ? "1" : "0");
            sb.append(delimitter);
            sb.append(runStatus.getValue());
            sb.append(delimitter);
            sb.append(blockingNetworkType.getCode());
        }
        sb.append(delimitter);
        // duration is appended raw in both formats.
        sb.append(duration);
        sb.append(delimitter);
        sb.append(this.batteryLevel);
        sb.append(delimitter);
        sb.append(this.batteryState);
        sb.append(delimitter);
        sb.append(this.pluggedState);
        if(addFullInfo) {
            sb.append(delimitter);
            sb.append(String.valueOf(radioOn));
        }
        else {
            sb.append(delimitter);
            sb.append(radioOn ? "1" : "0");
        }
        sb.append(delimitter);
        sb.append(this.totalPrivateDirty);
        sb.append(delimitter);
        sb.append(this.appRestartCount);
        sb.append(delimitter);
        sb.append(this.deviceRestartCount);
        sb.append(delimitter);
        sb.append(this.appUptime);
        // Memory values are read at serialization time, not at capture time, and require
        // MonitorController.instance to be set.
        MemoryStats memStats = MonitorController.instance.getAnalyticsConfig();
        sb.append(delimitter);
        sb.append(memStats.privateDirtyStats.avg);

        sb.append(delimitter);
        sb.append(memStats.sharedDirtyStats.avg);

        sb.append(delimitter);
        sb.append(memStats.pssStats.avg);

        return sb;
    }
}
