package app.core.monitor.cell;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;

import app.location.Clock;
import app.monitor.MonitorController;
import app.telemetry.cell.CallInfo;
import app.telemetry.cell.CellLogEntry;
import com.tm.monitoring.calls.analysis.roaming.RoamingAnalysis;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Recent entries of the system call log (needs READ_CALL_LOG), keyed by call start time. In an
 * entry the signalStrength field holds the call duration in seconds, type the CallLog.Calls type
 * and operator the hash of the number's last six digits (as the tracker hashes numbers).
 */
public class CallHistory {

    /** Entries of the last KEEP_MS are read and kept. */
    public static final long KEEP_MS = 24L * 60 * 60 * 1000;
    /** A flush without force reads the call log at most this often. */
    public static final long MIN_INTERVAL_MS = 5000L;

    public final TreeMap<Long, CellLogEntry> samples = new TreeMap<Long, CellLogEntry>();
    public long lastFlush = 0L;

    /** Reads the call log into samples; without force only when the last read is old enough. */
    public synchronized void flush(boolean force) {
        long now = Clock.now();
        if (!force && now - lastFlush < MIN_INTERVAL_MS) {
            return;
        }
        lastFlush = now;
        MonitorController controller = MonitorController.instance;
        if (controller == null || controller.context == null) {
            return;
        }
        samples.headMap(now - KEEP_MS).clear();
        ContentResolver resolver = controller.context.getContentResolver();
        List<String> columns = new ArrayList<String>();
        columns.add(CallLog.Calls.DATE);
        columns.add(CallLog.Calls.DURATION);
        columns.add(CallLog.Calls.TYPE);
        columns.add(CallLog.Calls.NUMBER);
        if (Build.VERSION.SDK_INT >= 21) {
            columns.add(CallLog.Calls.PHONE_ACCOUNT_ID);
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, columns.toArray(new String[0]),
                    CallLog.Calls.DATE + " >= ?", new String[] {String.valueOf(now - KEEP_MS)},
                    CallLog.Calls.DATE + " ASC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                long date = cursor.getLong(0);
                int duration = cursor.getInt(1);
                int type = cursor.getInt(2);
                String number = CallInfo.VoiceMailLookup.hashNumber(cursor.getString(3));
                String account = columns.size() > 4 ? cursor.getString(4) : null;
                samples.put(date, new CellLogEntry(date, duration, type, number, account, null));
            }
        } catch (SecurityException e) {
            // no call-log permission: nothing to read
        } catch (Exception e) {
            MonitorController.reportException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Copy of the current entries. */
    public synchronized TreeMap<Long, CellLogEntry> getSamples() {
        return new TreeMap<Long, CellLogEntry>(samples);
    }

    /** Lines of the radio log read for the last call, and the roaming analysis written with it. */
    public static class Sample {
        public final List<String> lines = new ArrayList<String>();
        public final RoamingAnalysis timestamp = new RoamingAnalysis();

        public synchronized void clear() {
            lines.clear();
        }
    }

    /**
     * Reads call set-up events from the radio log (logcat -b radio; readable only with READ_LOGS,
     * otherwise no lines come back and the timing stays unknown).
     */
    public static class CallLogger {

        /** At most this many radio-log lines are kept for the debug dump. */
        public static final int MAX_LINES = 200;

        public final Sample sample = new Sample();

        /**
         * Reads the radio log lines from 6 s before startTime to endTime and returns the first
         * ALERTING and ACTIVE call states seen after startTime.
         */
        public CallInfo.UsageInfo computeTiming(long startTime, long endTime) {
            Long alert = null;
            Long connect = null;
            List<String> lines = readRadioLog(startTime - 6000, endTime);
            synchronized (sample) {
                sample.lines.clear();
                for (String line : lines) {
                    if (sample.lines.size() >= MAX_LINES) {
                        break;
                    }
                    sample.lines.add(line);
                }
            }
            for (String line : lines) {
                long t = lineTime(line);
                if (t < startTime) {
                    continue;
                }
                if (alert == null && line.contains(",ALERTING,")) {
                    alert = t;
                }
                if (connect == null && line.contains(",ACTIVE,")) {
                    connect = t;
                }
            }
            return new CallInfo.UsageInfo(startTime, endTime, alert, connect);
        }

        /** The radio-log lines of the last call, one per line; null when there are none. */
        public String getDebugDump() {
            synchronized (sample) {
                if (sample.lines.isEmpty()) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (String line : sample.lines) {
                    sb.append(line).append('\n');
                }
                return sb.toString();
            }
        }

        /** Writes RLT{v{1}e{endTime}n{lines read}} before a call record. */
        public void appendTimingLog(StringBuilder builder, long endTime) {
            int n;
            synchronized (sample) {
                n = sample.lines.size();
            }
            builder.append("RLT{v{1}e{").append(app.util.TimeUtils.format(endTime)).append("}n{")
                    .append(n).append("}}");
        }

        /** Wall time of a line in "logcat -v epoch" form, or -1. */
        public static long lineTime(String line) {
            String s = line.trim();
            int sp = s.indexOf(' ');
            if (sp <= 0) {
                return -1;
            }
            try {
                return (long) (Double.parseDouble(s.substring(0, sp)) * 1000d);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /** Call-related radio-log lines between from and to (wall time). */
        public static List<String> readRadioLog(long from, long to) {
            List<String> out = new ArrayList<String>();
            Process process = null;
            try {
                process = new ProcessBuilder("logcat", "-b", "radio", "-d", "-v", "epoch")
                        .redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.contains("CALL") && !line.contains("DIAL")) {
                        continue;
                    }
                    long t = lineTime(line);
                    if (t >= from && t <= to) {
                        out.add(line.trim());
                    }
                }
                reader.close();
            } catch (Exception e) {
                // radio log not readable
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
            return out;
        }
    }
}
