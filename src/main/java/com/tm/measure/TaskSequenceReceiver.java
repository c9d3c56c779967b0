package com.tm.measure;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.PowerManager;

import app.util.DateFormatter;
import telemetry.util.TelemetryUtils;
import app.location.Clock;
import app.autotest.AutoTask;
import app.autotest.AutoTestConfig;
import app.autotest.PendingAutoTestRecord;
import app.autotest.ProbeTaskHolder;
import app.autotest.SpeedTestHolder;
import app.autotest.AutoTestTaskHolder;
import app.autotest.AutoTestLogger;
import app.autotest.AutoTestRecord;
import app.autotest.BaseTaskRunner;
import app.autotest.TrafficRecord;
import app.core.geo.GeoArea;
import app.monitor.MonitorController;
import app.cache.PrefEditor;
import app.cache.PrefStore;
import app.core.telephony.AlarmScheduler;
import sdk.telephony.NetworkPermissionSource;
import sdk.telephony.NetworkPermissionSource;
import com.tm.device.DeviceInfo;
import com.tm.measure.TaskStatus;
import com.tm.measure.TaskType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class dispatches incoming scheduled alarms and queues up the appropriate
 * task
 */
public class TaskSequenceReceiver extends BroadcastReceiver
        implements TaskEventListener {
    /**
     * Unit for the executor keep-alive; with the 1 passed in initExecutor, idle threads above the
     * core size are kept for one second.
     */
    public static final TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * Static, so it is shared by every receiver instance; dispatchEvent holds it while walking the
     * listeners.
     */
    public static final Object lock = new Object();
    public AutoTestConfig config;
    /**
     * Elapsed-clock time of the last start or stop mark; reset sets it back to 0.
     */
    public long lastEventTime = 0;
    public String startTsKeySuffix = "_start_ts";
    public String stopTsKeySuffix = "_stop_ts";
    public PowerManager.WakeLock wakeLock = null;
    public Context context;
    public AutoTestLogger eventLog;
    public ThreadPoolExecutor executor;
    public BlockingQueue<Runnable> queue;
    public List<TaskEventListener> listeners;
    public TaskStatistics statistics;

    /**
     * Reads the context from MonitorController.instance, so that instance must exist first. The
     * executor is built here so cancelAllAndShutdown works before any config is set.
     */
    public TaskSequenceReceiver() {
        this.context = MonitorController.instance.context;
        this.eventLog = new AutoTestLogger();
        this.listeners = new ArrayList<>();
        initExecutor();
    }

    /**
     * @param conf configuration of sequence to be executed
     */
    public void setConfig(AutoTestConfig conf) {

        // A null config is ignored, and the current config, alarms and runners stay as they are.
        if (conf == null) {
            return;
        }

        // Cancels alarms and runners of the previous config but keeps its tasks, because the
        // autoStart check below reads the old config.
        this.reset(false);

        // if manually set, reflect on the underlying preference
        if (PrefStore.getBoolean2("KEY_AUTOTEST_SEQUENCE_ACTIVE",
                false)) {
            // The stored preference wins over both the incoming value and the previous config.
            conf.autoStart = true;
        }
        // if automatically set, then enforce the previous setting
        else if (config != null && !config.tasks.isEmpty()) {

            // Only applies when the previous config had tasks; otherwise the incoming autoStart
            // stands.
            conf.autoStart = config.autoStart;
        }

        this.config = conf;
        // Persisted and handed to the logger, so records written from now on carry this config.
        this.config.saveToPrefs();
        this.eventLog.currentConfig = config;
    }

    /**
     * <p>
     * Inits the executor.
     * </p>
     */
    public final void initExecutor() {

        // init the work queue and executor
        this.queue = new LinkedBlockingQueue<>();
        // The core size follows the CPU count and the maximum is fixed at 8. With an unbounded
        // LinkedBlockingQueue, no thread beyond the core size is ever created; extra runners wait
        // in the queue.
        int threads = Math.min(Runtime.getRuntime().availableProcessors(), 8);
        this.executor = new ThreadPoolExecutor(threads,
                8, 1, timeUnit, queue);
    }

    /**
     * <p>
     * Cancel all.
     * </p>
     */
    public final void cancelAllAndShutdown() {


        // release every runner still waiting in the queue
        BaseTaskRunner[] holders = new BaseTaskRunner[queue.size()];
        // Only runners not yet taken by a thread are still in the queue. Running ones are
        // interrupted by shutdownNow below.
        queue.toArray(holders);

        synchronized (this) {
            for (BaseTaskRunner runner : holders) {
                try {
                    // A failure releasing one runner is reported and the loop goes on with the
                    // rest.
                    runner.release();
                } catch (Throwable e) {
                    MonitorController.reportThrowable(e);
                }

            }
        }

        // shutdownNow interrupts running tasks and drops queued ones. A fresh executor is built so
        // the receiver can accept tasks again afterwards.
        executor.shutdownNow();
        initExecutor();

    }

    /**
     * <p>
     * Dispatches a progress event for the given task to all listeners.
     * </p>
     *
     * @param task the task
     */
    public void notifyProgress(AutoTask task) {

        // A null task is dropped without notifying listeners.
        if (task == null) {
            return;
        }

        dispatchEvent(TaskEvent.TASK_PROGRESS, task);
    }

    /**
     * <p>
     * Schedule alarm.
     * </p>
     *
     * @param task the task
     */
    public final void scheduleAlarm(AutoTask task) {

        PendingIntent pi = createPendingIntent(task);

        // Intents that differ only in extras match the same PendingIntent. With flags 0 an
        // existing one is returned with its original extras, so each task needs its own action
        // name.
        Clock.setAlarm(pi, task.executionPeriod);

    }

    /**
     * <p>
     * Create the intent.
     * </p>
     *
     * @return a new PendingIntent
     */
    public final PendingIntent createPendingIntent(AutoTask task) {

        // create the intent and set the task ID
        Intent intent = new Intent(task.getActionName());
        // Read back with getLongExtra in onReceive, so the id must stay a long.
        intent.putExtra("TASK_EXTRA", task.id);

        // create the pending intent
        int flags = 0;
        return PendingIntent.getBroadcast(MonitorController.instance.context,
                1, intent, flags);
    }

    /**
     * <p>
     * This method checks whether a task can be executed.
     * </p>
     *
     * @param current this task
     * @return true, if successful
     */
    public final boolean canExecute(AutoTask current) {

        // A task that is already running always gets false. A task that is not running is allowed
        // unless queued mode is on and some task is running but not active.
        boolean queueMode = (config != null && config.queuedExecution);

        AutoTask blockingTask = null;

        // if we have a running task in the suspended state
        // and sequence is operating in queue mode
        // then we need to block the execution of any other task
        if (!current.running) {

            // if we are not in queue mode return always true
            if (!queueMode) {
                return true;
            }

            if (config != null && config.tasks != null &&!config.tasks.isEmpty()) {
                for (AutoTask task : config.tasks) {
                    // Found the running as well as suspended task
                    if (task.running && !task.active) {
                        // The first running but inactive task blocks. finishTask and abortTask set
                        // active, and startTask sets running.
                        blockingTask = task;
                        break;
                    }
                }
            }

            // If there isn't a blocking task return true
            if (blockingTask == null) {
                return true;
            }

            // else record the blocking task on the current task's data, mark it blocked and return false
            AutoTestRecord record = current.taskData;
            record.blockingNetworkType = blockingTask.type;
            // The duration field receives the blocking task's id, not a time.
            record.duration = blockingTask.id;
            current.status = TaskStatus.BLOCKED;
        }

        // in any other case do not execute
        return false;
    }

    /**
     * <p>
     * Schedule next.
     * </p>
     *
     * @param current the current
     */
    public final void scheduleNext(AutoTask current) {

        // Nothing is scheduled without a current task or a task list.
        if (current == null || config == null ||
                config.tasks == null ||
                config.tasks.isEmpty()) {
            return;
        }

        List<AutoTask> tasks = config.tasks;
        // A task missing from the list gives -1, so index + 1 is 0 and the first task is
        // scheduled. With three tasks: index 0 → 1, index 2 → 0, missing → 0.
        int currentIdx = tasks.indexOf(current);

        // if we have reached the end of the loop
        // then set the first task as the next
        if (currentIdx == (tasks.size() - 1)) {
            scheduleAlarm(tasks.get(0));
        } else {
            scheduleAlarm(tasks.get(currentIdx + 1));
        }

    }

    /**
     * <p>
     * Mark start.
     * </p>
     *
     * @param task the task start time
     */
    public final void markStart(AutoTask task) {
        // The key is the task type's string plus "_start_ts", so tasks of the same type share one
        // stamp.
        this.lastEventTime = Clock.elapsedTime();
        PrefEditor store = new PrefEditor();
        store.putLong(task.type.toString() + startTsKeySuffix, Clock.currentTime());
        store.editor.apply();
    }

    /**
     * <p>
     * Mark stop.
     * </p>
     *
     * @param task the task stop time
     */
    public final void markStop(AutoTask task) {
        // Same key scheme as markStart, with "_stop_ts".
        this.lastEventTime = Clock.elapsedTime();
        PrefEditor store = new PrefEditor();
        store.putLong(task.type.toString() + stopTsKeySuffix, Clock.currentTime());
        store.editor.apply();
    }

    /**
     * Sequence states.
     */
    public enum SequenceState {
        NOT_INITIATED,
        ONGOING,
        SUSPENDED
    }

    /* (non-Javadoc)
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content
     * .Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {

        // Any exception is reported and swallowed, so onReceive always returns normally.
        try {
            // see if our intent exists
            String intentAction = intent.getAction();

            if (intentAction == null) {
                return;
            }

            // The action must belong to a configured task before the extra is looked at.
            boolean found = false;
            if (config != null && config.tasks != null &&
                    !config.tasks.isEmpty()) {
                for (AutoTask task : config.tasks) {
                    if (task.getActionName().equals(intentAction)) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                return;
            }

            String msg = "received intent: " + intentAction;

            // check if the right TASK extra was provided
            if (!intent.hasExtra("TASK_EXTRA")) {
                return;
            }

            // The default 0 cannot be returned because hasExtra was checked. A task whose id is 0
            // still matches.
            long extraTaskID = intent.getLongExtra("TASK_EXTRA", 0);

            // extract the type from the known tasks
            AutoTask currentTask = null;

            if (config != null && config.tasks != null && !config.tasks.isEmpty()) {

                for (AutoTask task : config.tasks) {
                    if (task.id == extraTaskID) {
                        currentTask = task;
                        break;
                    }
                }

            }

            if (currentTask == null) {
                return;
            }

            // evaluate time constraints
            long now = Clock.currentTime();
            // Aborting first logs the task while the tasks still exist. reset(true) then cancels
            // every alarm, including one abortTask may just have set, and clears the tasks, so
            // nothing fires until a new config arrives.
            if (!isInExecutionWindow(now)) {

                // reset the queue and abort the current task
                this.abortTask(currentTask);
                this.reset(true);
                return;
            }


            BaseTaskRunner taskRunner = null;

            // The wake lock is taken for whitelisted tasks or when the whole sequence asks for it.
            // finishTask and abortTask release it only for whitelisted tasks when the sequence
            // flag is off; otherwise it is released in reset.
            if (currentTask.whiteListed || this.config.wakelockForSequence) {
                acquireWakeLock();
            }

            switch (currentTask.type) {

                case DATA_TRANSMISSION_TASK:
                    // Each run gets a fresh record before canExecute, which may write blocking
                    // info into it.
                    currentTask.taskData = new AutoTestRecord(currentTask);

                    // if not currently executing
                    if (canExecute(currentTask)) {
                        taskRunner = new AutoTestTaskHolder(this, currentTask);
                    } else {
                        abortTask(currentTask);
                    }

                    break;

                case AUTOSPEEDTEST:
                    currentTask.taskData = new PendingAutoTestRecord(currentTask);

                    // if not currently executing
                    if (canExecute(currentTask)) {
                        taskRunner = new SpeedTestHolder(this, currentTask);
                    } else {
                        abortTask(currentTask);
                    }

                    break;

                case CALLEVENT:
                    currentTask.taskData = new TrafficRecord(currentTask);

                    // if not currently executing
                    if (canExecute(currentTask)) {
                        taskRunner = new ProbeTaskHolder(this, currentTask, eventLog);
                    } else {
                        abortTask(currentTask);
                    }

                    break;

                // UNDEFINED gets neither a record nor a runner, and its runner field is set to
                // null below.
                case UNDEFINED:

                    break;

                default:
                    // Other types get a record but no runner, so nothing executes for them.
                    currentTask.taskData = new AutoTestRecord(currentTask);
                    break;

            }

            // start the task
            currentTask.runner = taskRunner;

            if (taskRunner != null) {
                executor.execute(taskRunner);
            }

            // only schedule next if not in queue mode
            // otherwise execution will be triggered
            // on task completion
            if (!config.queuedExecution) {
                // In queued mode the next alarm is set by finishTask or abortTask. Otherwise the
                // next task is armed right after dispatch, whatever the outcome.
                scheduleNext(currentTask);
            }

        } catch (Exception exception) {
            MonitorController.reportException(exception);
        }

    }

    /**
     * <p>
     * Acquire wakelock.
     * </p>
     */
    public final void acquireWakeLock() {
        try {
            NetworkPermissionSource cxt = DeviceInfo.getServiceSource();
            // Releasing first leaves wakeLock null unless release threw. In that case the old lock
            // is kept and no new one is made.
            releaseWakeLock();
            if (this.wakeLock != null) {
                return;
            }

            // The service source must be a NetworkPermissionSource; any other type fails the cast,
            // and the exception is reported.
            this.wakeLock = ((NetworkPermissionSource) cxt).newWakeLock(PowerManager.FULL_WAKE_LOCK,
                    "APC Sequence Wakelock");
            if (wakeLock != null)
                this.wakeLock.acquire();
        } catch (Exception exception) {
            MonitorController.reportException(exception);
        }
    }

    /**
     * <p>
     * Abort the given task
     * </p>
     *
     * @param currentTask the current task
     */
    public void abortTask(AutoTask currentTask) {

        // Without a logger nothing is logged, rescheduled or counted.
        if (this.eventLog == null || currentTask == null) {
            return;
        }

        // Listeners are told before the task's state is captured and reset.
        dispatchEvent(TaskEvent.TASK_ABORTED, currentTask);

        // Setting active is what canExecute reads as "no longer blocking".
        currentTask.active = true;
        currentTask.taskData.captureState(currentTask);
        this.eventLog.logRecord(currentTask.taskData);

        String csv = currentTask.taskData.toCsvRow();

        String msg = "task aborted - addLogEntry: " + csv;

        currentTask.reset();

        // In queued mode this is the only point where the next task gets armed.
        if (config.queuedExecution) {
            scheduleNext(currentTask);
        }

        markStop(currentTask);

        if (currentTask.whiteListed && !this.config.wakelockForSequence) {
            releaseWakeLock();
        }

        if (this.statistics != null) {
            this.statistics
                    .recordOutcome(currentTask, TaskStatistics.Outcome.FAIL);
        }

    }

    /**
     * <p>
     * Release wakelock.
     * </p>
     */
    public final void releaseWakeLock() {
        try {
            if (this.wakeLock != null) {
                this.wakeLock.release();
                this.wakeLock = null;
            }
        } catch (Exception exception) {
            MonitorController.reportException(exception);
        }
    }

    /**
     * <p>
     * Reset the receiver by clearing on-going tasks and pending alarms
     * </p>
     *
     * @param removeTasks if true will also clear the configured tasks
     */
    public void reset(boolean removeTasks) {

        // With no config or no tasks nothing is cancelled, not even the executor.
        if (this.config == null) {
            return;
        }

        if (this.config.tasks == null || this.config.tasks.isEmpty()) {
            return;
        }

        // Cancelling works because createPendingIntent rebuilds the same action and request code
        // used when the alarm was set.
        for (AutoTask task : config.tasks) {

            PendingIntent pi = createPendingIntent(task);
            AlarmScheduler scheduler = DeviceInfo.getAlarmScheduler();
            if (pi != null && scheduler.getAlarmManager() != null) {
                scheduler.alarmManager.cancel(pi);
            }

            String msg = "canceled alarm for task: " + task.type.toString();

        }

        try {
            if (context != null) {
                // Throws if this receiver is not registered on the context; that is reported and
                // ignored.
                context.unregisterReceiver(this);
            }
        } catch (Exception exception) {
            MonitorController.reportException(exception);
        }

        if (!this.listeners.isEmpty()) {
            this.listeners.clear();
        }

        // conditionally remove the tasks
        if (removeTasks) {
            // setConfig passes false here so the tasks survive for its autoStart check.
            clearTasks();
        }

        this.lastEventTime = 0;

        // Zeroes the stamps for every task type, not only the configured ones.
        PrefEditor kv = new PrefEditor();
        for (TaskType type : TaskType.values()) {
            kv.putLong(type.toString() + startTsKeySuffix, 0);
            kv.putLong(type.toString() + stopTsKeySuffix, 0);

            kv.editor.apply();
        }

        if (this.config.wakelockForSequence)
            releaseWakeLock();

        // Runs last, after alarms are cancelled and listeners dropped, so no new work arrives
        // while runners are released.
        cancelAllAndShutdown();

    }

    /**
     * <p>
     * Finish a task
     * </p>
     *
     * @param currentTask the current task
     */
    public void finishTask(AutoTask currentTask) {

        if (this.eventLog == null || currentTask == null) {
            return;
        }

        dispatchEvent(TaskEvent.TASK_FINISHED, currentTask);

        currentTask.active = true;
        currentTask.taskData.captureState(currentTask);
        this.eventLog.logRecord(currentTask.taskData);

        String csv = currentTask.taskData.toCsvRow();

        String msg = "task finished - addLogEntry: " + csv;

        currentTask.reset();

        if (config.queuedExecution) {
            scheduleNext(currentTask);
        }

        markStop(currentTask);

        if (currentTask.whiteListed && !this.config.wakelockForSequence) {
            releaseWakeLock();
        }

        if (this.statistics != null) {
            this.statistics
                    .recordOutcome(currentTask, TaskStatistics.Outcome.SUCCESS);
        }

    }

    /**
     * <p>
     * Check if we are within an execution window
     * </p>
     *
     * @param now reference time
     * @return true, if within execution window
     */
    public final boolean isInExecutionWindow(long now) {

        // -1.0 stands for "no location fix".
        double lat = -1.0;
        double lon = -1.0;

        if (MonitorController.instance != null &&
                MonitorController.instance.getConnectionInfo() != null
                && MonitorController.getLocation() != null) {
            Location fix = MonitorController.getLocation();
            lat = fix.getLatitude();
            lon = fix.getLongitude();
        }

        // if there's no test at all return prematurely
        if (config == null) {
            // A missing config counts as outside the window.
            this.eventLog.logRecord(new AutoTestRecord("sar", "empty config"));
            return false;
        }

        // Duration is in minutes. Start 1,000,000 ms with duration 30 gives end = 1,000,000 +
        // 1,800,000 = 2,800,000.
        long end = config.startTimestamp + config.duration * 60 * 1000L;

        GeoArea area = null;

        // the bounding area is only checked when it is active and a location is set
        if (config.isBoundingAreaActive() &&
                lat != -1.0 && lon != -1.0) {
            area = config.boundingArea;
        }

        // autoStart is checked before location and time; without it the sequence never runs.
        if (!config.autoStart) {
            this.eventLog.logRecord(new AutoTestRecord("sar", "no autostart"));
            return false;
        }

        boolean boundingAreaSet = area != null;
        boolean geoFencingOK = true;
        if (boundingAreaSet) {

            // Being outside the bounding area rejects the run before any time check.
            geoFencingOK = TelemetryUtils.isWithinBounds(lat, lon, area);

            if (!geoFencingOK) {
                this.eventLog.logRecord(new AutoTestRecord("sar",
                        "location fail lat: " + lat + " lon: " + lon));
                return false;
            }
        }

        // if we have start and end set we need to check that we are within
        // the execution window
        boolean timeConstraintsSet = config.startTimestamp > 0 && end > 0;

        // A start of 0 or less disables the time check. The start is inclusive and the end
        // exclusive: with the numbers above, now in [1,000,000, 2,800,000) passes.
        boolean timeConstraintsOK = true;
        if (timeConstraintsSet) {
            // Check the starting time constraint
            timeConstraintsOK = config.startTimestamp <= now && now < end;

            // if time constraints not OK log this out
            if (!timeConstraintsOK) {
                this.eventLog
                        .logRecord(new AutoTestRecord("sar",
                                "out of execution period: " +
                                        DateFormatter.format(new Date(now))));
            }
        }

        return !timeConstraintsSet || timeConstraintsOK;
    }

    /**
     * <p>
     * Start a task.
     * </p>
     *
     * @param task the task
     */
    public void startTask(AutoTask task) {

        // A null task is ignored; otherwise taskData must already have been set by onReceive.
        if (task == null) {
            return;
        }

        dispatchEvent(TaskEvent.TASK_STARTED, task);

        // The running flag marks this task as a potential blocker for canExecute in queued mode.
        task.running = true;
        task.taskData.captureState(task);
        String msg = "task started: " + task.taskData.toCsvRow();

        markStart(task);

        if (this.statistics != null) {
            this.statistics
                    .recordOutcome(task, TaskStatistics.Outcome.ATTEMPT);
        }

    }

    /**
     * <p>
     * Clear the tasks, in effect deleting the sequence from the prefs
     * </p>
     */
    public void clearTasks() {

        if (config != null) {

            if (config.tasks != null && !config.tasks.isEmpty()) {
                config.tasks.clear();
            }

            // -1 marks "no config", and queued mode is switched off with it.
            config.configId = -1;
            config.queuedExecution = false;

        }
        // Overwrites the stored config with an empty string.
        PrefStore.putString("KEY_AUTOTEST_CFG", "");
    }

    /**
     * <p>
     * Dispatch events to listeners.
     * </p>
     *
     * @param event the task event
     * @param task  the {@link AutoTask} to pass along
     */
    public final void dispatchEvent(final TaskEvent event, final AutoTask task) {

        // Every listener must be a TaskSequenceReceiver, since the cast fails for any other
        // TaskEventListener. The monitor is reentrant, so a listener that dispatches again does
        // not deadlock.
        synchronized (lock) {

            if (listeners.isEmpty()) {
                // nothing to do
            } else
                for (TaskEventListener listener : listeners) {
                    switch (event) {
                        case TASK_FINISHED:
                            ((TaskSequenceReceiver) listener).finishTask(task);
                            break;
                        case TASK_STARTED:
                            ((TaskSequenceReceiver) listener).startTask(task);
                            break;
                        case TASK_ABORTED:
                            ((TaskSequenceReceiver) listener).abortTask(task);
                            break;
                        case TASK_PROGRESS:
                            ((TaskSequenceReceiver) listener).notifyProgress(task);
                            break;
                    }
                }
        }
    }
}
