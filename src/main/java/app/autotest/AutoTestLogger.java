package app.autotest;

import android.util.Base64;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.tm.measure.TelephonyEvent;

import app.location.Clock;
import app.monitor.MonitorController;

/**
 * Logging class to collect all events intended to be recorded in an automatic test. Every record is stored as a metadata tag, events are written
 * via the Android internal logging methods if logging is enabled in the configuration.
 */
public class AutoTestLogger {

    /**
     * The current configuration.
     */
    public AutoTestConfig currentConfig = null;

    /**
     * True until the first record has been logged.
     */
    public boolean firstRecord = true;

    public String tag = "";

    /**
     * Cached list of records.
     */
    public List<AutoTestRecord> records = new ArrayList<>();


    /**
     * Attaches a new test record to the temporarily saved AutoTestRecord items.
     * @param newRecord The record to be logged
     */
    public void logRecord(AutoTestRecord newRecord) {
        // Null records are ignored, and so is logging while records is null.
        if (records != null && newRecord != null) {
            // The version tag is stored once per logger, before the first entry.
            if (firstRecord) {
                if (MonitorController.instance != null) {
                    MonitorController.instance.storeMetadataTag("LOGAT", "v{5}");
                }
                firstRecord = false;
            }
            records.add(newRecord);
            if (MonitorController.instance != null) {
                StringBuilder sb = new StringBuilder();
                // The entry index is the record's position in the list, so the first entry is e0.
                sb.append("e").append(records.size() - 1).append("{");
                // The compact form is Base64-encoded so that its delimiters cannot clash with the
                // braces of the tag.
                sb.append(Base64.encodeToString(newRecord.toCompactString().getBytes(),
                        Base64.NO_WRAP));
                sb.append("}");
                MonitorController.instance.storeMetadataTag("LOGAT", sb.toString());
            }

            List<String[]> data = new ArrayList<>();
            String csvRow = newRecord.toCsvRow();
            data.add(new String[]{csvRow});

            //date of the file
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd");
            String fileName = "AutoTestDump_" + simpleDateFormat.format(Clock.o());

            // CSV header matching the columns of toCsvRow()
            StringBuilder header = new StringBuilder();
            header.append("TaskType");
            header.append(";").append("TaskID");
            header.append(";").append("TaskInit TS");
            header.append(";").append("TaskEnd TS");
            header.append(";").append("TaskFinished");
            header.append(";").append("TaskResult");
            header.append(";").append("BlockingTaskType");
            header.append(";").append("BlockingTaskID");
            header.append(";").append("BatteryLevel [%]");
            header.append(";").append("BatteryState");
            header.append(";").append("BatteryPluggedState");
            header.append(";").append("RadioOn");
            header.append(";").append("AppUpTimeSinceLastProfileTransmission [s]");
            header.append(";").append("AppRestartsSinceLastProfileTransmission [n]");
            header.append(";").append("DeviceRestartsSinceLastProfileTransmission [n]");
            header.append(";").append("AppUptime [s]");
            header.append(";").append("MemoryTotalPrivateDirty [kB]");
            header.append(";").append("MemoryTotalSharedDirty [kB]");
            header.append(";").append("MemoryTotalPss [kB]");
            header.toString();
        }
    }

    public void logEvent(TelephonyEvent telephonyEvent) {
        // Events go to the Android log only when a config is set and has logging enabled.
        if (currentConfig != null && currentConfig.loggingEnabled) {
            Log.i("RO_APCLog", telephonyEvent.toString());
        }
    }
}
