package telemetry.util;

import android.os.AsyncTask;

/**
 * Handle of a started background load; lets the caller cancel it.
 */
public class TaskHandle {
    public final AsyncTask<?, ?, ?> task;

    public TaskHandle(AsyncTask<?, ?, ?> task) {
        this.task = task;
    }

    /** Cancels the task, interrupting it if it is running; false when it already finished. */
    public boolean cancel() {
        return task != null && task.cancel(true);
    }

    public boolean isCancelled() {
        return task != null && task.isCancelled();
    }
}
