package app.autotest;

import com.tm.measure.TaskEventListener;

import java.lang.ref.WeakReference;

/**
 * Holder for the instance of a new message transmission task.
 *
 * A new {@link AutoTestTask} is created with the TaskEventListener (passed via constructor), which is called to propagate e.g. the start, finish and
 * abortion of tasks. The new instance is kept as (weak) reference in the holder.
 */
public class AutoTestTaskHolder extends BaseTaskRunner {

    public AutoTestTaskHolder(TaskEventListener listener, AutoTask taskData) {
        super(listener, taskData);

        AutoTestTask task = new AutoTestTask(listener, taskData);
        // Only a weak reference to the new task is kept; the holder by itself does not keep the
        // task alive.
        this.listener = new WeakReference<>(task);
    }
}
