/*
 * Starts a stored auto test sequence. start reads a Base64-encoded JSON config from preferences
 * and passes it to startSequence. startSequence registers the shared TaskSequenceReceiver for
 * every task's action name, schedules alarms and attaches a fresh statistics session. appendState
 * emits the logger's config tag and then clears the logger's records, so each call both reports
 * and resets.
 */
package app.autotest;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Base64;

import com.tm.measure.TaskSequenceReceiver;
import com.tm.measure.TaskStatistics;

import app.cache.PrefStore;
import app.location.Clock;
import app.monitor.MonitorController;

import java.util.List;

import org.json.JSONObject;

public class AutoTestRunner {
    public TaskSequenceReceiver runner = new TaskSequenceReceiver();
    public TaskStatistics session;

    public void start() {
        boolean isLoaded = false;
        AutoTestConfig config = new AutoTestConfig();
        // An empty or missing value means no stored sequence, so nothing is started and no
        // receiver is registered.
        String cfgStr = PrefStore.getString2("KEY_AUTOTEST_CFG", "");
        if (cfgStr != null && cfgStr.length() > 0) {
            try {
                // The stored string is Base64 without line wraps; a decode or parse failure is
                // reported and leaves isLoaded false.
                String jsonString = new String(Base64.decode(cfgStr, Base64.NO_WRAP));
                config.parseJson(new JSONObject(jsonString));
                isLoaded = true;
            } catch (Exception e) {
                MonitorController.reportException(e);
            }
        }
        if (isLoaded) {
            startSequence(config, false);
        }
    }

    /**
     * Starts a new task sequence and registers broadcast receivers
     */
    public void startSequence(AutoTestConfig config, boolean persist) {
        if (runner == null) {
            runner = new TaskSequenceReceiver();
        }

        boolean started = false;
        runner.setConfig(config);
        // The sequence runs only when the current time falls inside the config's execution window;
        // otherwise the tasks are cleared below.
        if (runner.config != null && runner.isInExecutionWindow(Clock.currentTimeMillis())) {
            List<AutoTask> taskList = runner.config.tasks;
            if (taskList != null && !taskList.isEmpty()) {
                IntentFilter intentFilter = new IntentFilter();
                // One filter collects every task's action name, so the single receiver gets the
                // alarm broadcasts of all tasks.
                for (AutoTask task : taskList) {
                    String actionName = task.getActionName();
                    intentFilter.addAction(actionName);
                }

                started = true;
                Context ctx = runner.context;
                if (ctx != null) {
                    ctx.registerReceiver(runner, intentFilter);
                }

                if (runner.config.wakelockForSequence) {
                    runner.acquireWakeLock();
                }

                // With queued execution only the first task gets an alarm; otherwise every task is
                // scheduled at once.
                if (runner.config.queuedExecution) {
                    runner.scheduleAlarm(taskList.get(0));
                } else {
                    for (AutoTask task : taskList) {
                        runner.scheduleAlarm(task);
                    }
                }

                AutoTestLogger eventLog = runner.eventLog;
                eventLog.tag = runner.config.toLogString();

                // Each task gets markStart immediately followed by markStop, before any of its
                // alarms fire.
                for (AutoTask task : taskList) {
                    runner.markStart(task);
                    runner.markStop(task);
                }
            }
        }

        // A config outside its window or with no tasks leaves nothing registered and clears the
        // receiver's tasks.
        if (!started) {
            runner.clearTasks();
        }

        if (persist) {
            PrefStore.putBoolean("KEY_AUTOTEST_SEQUENCE_ACTIVE", true);
        }

        // A new statistics session replaces the old one whether or not the sequence started.
        session = new TaskStatistics();
        runner.statistics = session;
    }

    public void appendState(StringBuilder buffer) {
        AutoTestLogger local;
        if (runner != null && runner.eventLog != null) {
            local = runner.eventLog;
            StringBuilder output = new StringBuilder();
            // The tag is wrapped as ATCFG{...} only when it is non-empty.
            if (local.tag.length() > 0) {
                output.append("ATCFG{");
                output.append(local.tag);
                output.append("}");
            }
            String cfgStr = output.toString();
            boolean flag = cfgStr != null && cfgStr.length() > 0;

            if (flag) {
                buffer.append(cfgStr);
            }

            // The records are discarded and firstRecord set after every call, so the logger starts
            // over each time the state is read.
            if (local.records != null) {
                local.records.clear();
            }

            local.firstRecord = true;
        }
    }
}
