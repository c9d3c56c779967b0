package app.autotest;

import android.os.HandlerThread;

import com.tm.measure.TaskEventListener;

import app.monitor.MonitorController;

import java.lang.ref.WeakReference;

/**
 * Base runner class, that supervises test execution and implements timeout
 * management. Task concrete implementations are carried out in subclasses
 *
 */
public abstract class BaseTaskRunner implements Runnable {
    public static final String TAG = BaseTaskRunner.class.getSimpleName();
    public HandlerThread thread;
    public WeakReference<TaskCallback> listener;
    public volatile boolean stopped = false;
    public TimeoutTask timeoutTask;

    /**
     * The timeout is bound to the task at construction but is only started by run().
     */
    public BaseTaskRunner(TaskEventListener monitor, AutoTask task) {
        timeoutTask = new TimeoutTask(monitor, task);
    }

    /**
     * Stops this runner and releases all acquired resources
     */
    public void release() {
        // A failing onCancel is reported and does not stop the rest of the release, so onFinish
        // and the thread shutdown still happen.
        try {
            if (listener != null && listener.get() != null) {
                listener.get().onCancel();
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }

        if (listener != null) {
            if (listener.get() != null) {
                listener.get().onFinish();
            }
            // Dropping the reference makes onCancel and onFinish fire at most once, even if
            // release is called again.
            listener.clear();
            listener = null;
        }

        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread.quit();
            thread = null;
        }

        // This flag is what ends the wait loop in run().
        stopped = true;
    }

    /**
     * Starts the timeout task, runs the test and waits until the runner is stopped
     */
    @Override
    public void run() {
        try {
            if (listener != null && listener.get() != null) {
                // The timeout starts before runTest, so a test that blocks or never reports back
                // is still covered.
                if (timeoutTask != null) {
                    timeoutTask.execute();
                }

                listener.get().runTest();
            }

            // Keeps the thread alive, polling every 500 ms, until release() or AutoTask.reset()
            // sets stopped. Interrupts do not end the loop; only the flag does.
            while(!stopped) {
                try {
                    Thread.sleep(500l);
                } catch (InterruptedException e) {
                    // Ignore all interruptions.
                }
            }
        } catch (Exception exception) {
            MonitorController.reportException(exception);
        }
    }
}
