package app.autotest;

import com.tm.measure.TaskEventListener;

import java.lang.ref.WeakReference;

/**
 * Holder for the instance of a new call task.
 *
 * The new task instance receives the TaskEventListener (passed via constructor), which is called to propagate e.g. the start, finish and abortion of
 * tasks, as well as the logger. The new instance is kept as (weak) reference in the holder.
 */
public class ProbeTaskHolder extends BaseTaskRunner {

    public ProbeTaskHolder(TaskEventListener listener, AutoTask taskData, AutoTestLogger logger) {
        super(listener, taskData);

        CallTask callRunner = new CallTask(listener, taskData, logger);
        // Only a weak reference to the new call task is kept; the holder by itself does not keep
        // the task alive.
        this.listener = new WeakReference<>(callRunner);
    }
}
