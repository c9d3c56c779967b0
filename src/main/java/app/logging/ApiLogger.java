/*
 * Records API call events into a packed log file, with the entry count persisted through
 * LogCounter, and later emits the file's contents into a report string. logApiCall builds an
 * EventRecord and passes it to addLogEntry. addLogEntry enforces the LOG_SIZE_MAX cap and, under
 * the shared lock, writeLogEntry serializes and appends the record and bumps the count. appendLogs
 * reads the file under the same lock, writes the entries out, and resets the count to zero.
 */
package app.logging;

import android.os.SystemClock;

import app.config.FeatureFlags;
import app.json.JsonObject;
import app.monitor.MonitorController;
import com.tm.telemetry.event.EventRecord;
import telemetry.util.LogPacker;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class ApiLogger {
    /**
     * −1 means not yet loaded; addLogEntry fills it from the stored count on first use.
     */
    public static int logCount = -1;
    /**
     * A ReentrantLock, so resetLogCount can lock again while appendLogs already holds it.
     */
    public static ReentrantLock lock = new ReentrantLock();
    public static LogCounter counter = new LogCounter();
    public static final int LOG_SIZE_MAX = 1000;
    public static final String FILE_LOG = "ro_logs.dat";
    public static final String LOG_TYPE = "apilogs";

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static void resetLogCount() {
        try {
            lock.lock();
            logCount = 0;
            counter.setLogCount(logCount);
        } catch (Exception e) {
            MonitorController.reportException(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Example: start 1000, end 1500, and elapsed realtime now 2000 give elapsed 500 and latency
     * 1000. The timestamp is then the wall clock minus 1000, which is the call's start. A start of
     * 0 yields elapsed 0 and the current time. When varName is present, the id becomes
     * name#varName.
     */
    private static EventRecord createEventRecord(long startTime, long endTime,
                                                 String packageName, String name, String varName) {
        long elapsed =  (endTime > startTime && startTime > 0L)
                ? endTime - startTime : 0L;
        long latency = (startTime > 0L)
                ? getElapsedRealtime() - startTime : 0L;

        String id;
        long timestamp = System.currentTimeMillis() - latency;

        if (varName == null) {
            id = name;
        } else {
            StringBuilder sb = new StringBuilder(name);
            sb.append("#");
            sb.append(varName);
            id = sb.toString();
        }
        return new EventRecord(EventRecord.EventType.API_CALL,
                timestamp, packageName, id, elapsed);

    }

    /**
     * Logging happens when no permission checker is set, or when the logServer flag is on; errors
     * are reported instead of thrown.
     */
    public static synchronized void logApiCall(
            String packageName, String name, String varName, long startTime, long endTime) {
        try {
            if (MonitorController.getPermissionChecker() == null
                    ? true : FeatureFlags.logServer) {
                addLogEntry(createEventRecord(
                        startTime, endTime, packageName, name, varName));
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    /**
     * One time value is passed as both start and end, so the recorded elapsed time is 0.
     */
    public static synchronized void logApiCall(String packageName, String name, long time) {
        logApiCall(packageName, name, null, time, time);
    }


    public static synchronized void logApiCall(
            String packageName, String name, long time0, long time1) {
        logApiCall(packageName, name, null, time0, time1);
    }

    public static synchronized void logApiCall(
            String packageName, String name, String varName, long time) {
        logApiCall(packageName, name, varName, time, time);
    }

    /**
     * Once 1000 entries are counted, new entries are silently dropped until appendLogs resets the
     * count. The cap check runs before the lock is taken.
     */
    public static void addLogEntry(EventRecord row) {
        if (row == null) {
            return;
        }
        if (logCount < 0) {
            logCount = counter.getLogCount();
        }
        boolean maxReached = (logCount >= LOG_SIZE_MAX);
        if (maxReached == true) {
            return;
        }
        try {
            lock.lock();
            writeLogEntry(row);
        } catch (Exception e) {
            MonitorController.reportException(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The JSON row is tagged with LOG_TYPE by LogPacker.wrap and appended to FILE_LOG. The count
     * still rises when wrap returns null and nothing is written.
     */
    public static void writeLogEntry(EventRecord row) {
        if (row != null) {
            JsonObject json = new JsonObject();
            row.writeTo(json);
            String jsonRow = json.toString();
            byte[] rowBytes = jsonRow.getBytes();
            byte[] data = LogPacker.wrap(LOG_TYPE.getBytes(), rowBytes);
            if (data != null) {
                LogPacker.storage.write(data, FILE_LOG);
            }
        }
        counter.setLogCount(++logCount);
    }

    /**
     * When a permission checker exists, logServer is off, and entries are counted, the file is
     * read but nothing is appended. Otherwise each unpacked entry is appended inside
     * APILogs{v{2}...}, and the count returns to 0.
     */
    public static void appendLogs(StringBuilder output) {
        try {
            lock.lock();
            boolean isMonitoringDisabled = false;
            if (MonitorController.getPermissionChecker() == null) {
                isMonitoringDisabled = false;
            } else {
                isMonitoringDisabled = !FeatureFlags.logServer;
            }
            if (isMonitoringDisabled && logCount > 0) {
                LogPacker.readFile(FILE_LOG);
            } else {
                byte[] data = LogPacker.readFile(FILE_LOG);
                HashMap<String, ByteArrayOutputStream> map = null;
                if (data != null && data.length != 0) {
                    map = LogPacker.unpack(data);
                }
                if (map != null && map.isEmpty() == false) {
                    resetLogCount();
                    Set<Map.Entry<String, ByteArrayOutputStream>> es = map.entrySet();

                    output.append("APILogs");
                    output.append("{");
                    output.append("v{");
                    final int LOG_VERSION = 2;
                    output.append(LOG_VERSION);
                    output.append("}");
                    for (Map.Entry<String, ByteArrayOutputStream> e : es) {
                        ByteArrayOutputStream entry = e.getValue();
                        // StringBuilder.append(Object) uses the stream's toString, which decodes
                        // its bytes with the platform default charset.
                        output.append(entry);
                    }
                    output.append("}");
                }
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        } finally {
            lock.unlock();
        }
    }
}
