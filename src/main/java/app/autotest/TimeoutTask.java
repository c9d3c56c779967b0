/*
 * Enforces a task's timeout on an AsyncTask background thread. It waits until the task's timeout
 * in seconds has passed on the elapsed clock. It then releases the runner, marks EXTERNAL_TIMEOUT
 * and aborts the task, unless it is cancelled first, as reset does.
 */
package app.autotest;

import android.os.AsyncTask;

import com.tm.measure.TaskStatus;
import com.tm.measure.TaskEventListener;
import com.tm.measure.TaskSequenceReceiver;

import app.location.Clock;
import app.monitor.MonitorController;

public class TimeoutTask extends AsyncTask {
    public TaskEventListener monitor;
    public AutoTask task;

    public TimeoutTask(TaskEventListener monitor, AutoTask task) {
        this.monitor = monitor;
        this.task = task;
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            // A timeout of -1 disables the check.
            if (task.timeout == -1) {
                return null;
            }

            long monotonicTime = Clock.elapsedMillis();
            // Seconds become milliseconds on the monotonic clock; e.g. timeout 30 at elapsed 1000
            // gives endTime 31000.
            long endTime = task.timeout * 1000 + monotonicTime;

            if (endTime <= 0) {
                // Timestamp overflow
                return null;
            }

            // Actual timeout check
            while (Clock.elapsedMillis() < endTime && !isCancelled()) {
                try {
                    Thread.sleep(500l);
                } catch (InterruptedException ignored) {
                }
            }

            // Cancellation is polled every 500 ms, so a reset stops the wait within about that
            // time without aborting the task.
            if (isCancelled()) {
                return null;
            }

            if (task.runner == null) {
                return null;
            }

            task.runner.release();

            task.status = TaskStatus.EXTERNAL_TIMEOUT;
            if (monitor == null) return null;
            ((TaskSequenceReceiver) monitor).abortTask(task);
        } catch (Exception exception) {
            MonitorController.reportException(exception);
        }

        return null;
    }
}
