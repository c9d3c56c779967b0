/*
 * Base for speed-test handlers. Construction checks that MonitorController already has an instance
 * and then keeps the test config. The handler owns an Android Handler whose messages come back to
 * its own handleMessage, where messages with what equal to 9999 are routed to onTick, which
 * subclasses may override. Subclasses must also supply onSkipped. log, active only under the debug
 * flag, formats a message with its extras, sends it to telemetry and appends it to an in-memory
 * SpeedTestLog of limited size.
 */
package app.taltenex.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tm.telemetry.EventCategory;
import com.ixvoza.ixnebex.IxneBexContext;
import com.ixvoza.ixnebex.IxneBexException;
import com.ixvoza.ixnebex.speedtest.SpeedTestListener;

import app.logging.LogEntry;
import app.logging.SpeedTestLog;
import app.monitor.MonitorController;
import app.speedtest.SpeedTestConfig;
import app.speedtest.SpeedTestRunner;
import app.telemetry.util.DebugFlags;
import telemetry.util.TelemetryUtils;

public abstract class SpeedTestHandler implements Handler.Callback {

    public boolean stopped = false;
    public boolean aborted = false;
    /**
     * Passing this as the callback routes every message of this handler to handleMessage;
     * Handler(Callback) binds to the calling thread's looper, so it must be built on a thread that
     * has one.
     */
    public final Handler handler = new Handler(this);
    public SpeedTestLog logs = new SpeedTestLog();

    public SpeedTestConfig config;

    /**
     * Fails fast with IxneBexException when MonitorController has no instance yet.
     */
    public SpeedTestHandler(Context context, SpeedTestConfig config) {
        if (MonitorController.instance == null) {
            throw new IxneBexException("IxneBex is not initialized!");
        }
        this.config = config;
    }

    public static SpeedTestConfig getDefaultConfig() {
        return SpeedTestRunner.loadConfig();
    }

    public abstract void onSkipped(final SpeedTestListener.SkipReason reason);

    public void log(final String message, final Object... extras) {
        if (DebugFlags.debugEnabled) {
            try {
                StringBuilder extra = new StringBuilder();
                extra.append("extras = [");

                // Joins extras with ", " and no trailing separator, e.g. extras ("a", 3) give
                // "extras = [a, 3]".
                for (int i = 0; i < extras.length; i++) {
                    extra.append(extras[i]);

                    if (i < extras.length - 1) {
                        extra.append(", ");
                    }
                }
                extra.append("]");

                final String msg = message + ": " + extra.toString();
                TelemetryUtils.logIxneBex(EventCategory.SPEEDTEST, msg);
                LogEntry entry = new LogEntry(System.currentTimeMillis(), message, extra.toString());
                // The log keeps at most 1099 entries plus one marker entry.
                if (logs.entries.size() < 1099) {
                    logs.entries.add(entry);
                    // Adding the 1099th entry also appends a marker with timestamp -1, making
                    // 1100; from then on the size check fails and new entries are dropped.
                    if (logs.entries.size() == 1099) {
                        logs.entries.add(new LogEntry(-1L, "SpeedTestLog", "Maximum log capacity reached [1100]"));
                    }
                }
            } catch (Exception e) {
                MonitorController.reportException(e);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Messages are dropped while the context is inactive; returning false on every path
            // lets Handler go on to its own handleMessage.
            if (IxneBexContext.isInactive()) {
                return false;
            }
            if (msg.what == 9999) {
                onTick();
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return false;
    }

    public void onTick() {
        if (stopped) {
            return;
        }
    }
}
