package app.autotest;

import android.os.HandlerThread;

import com.tm.measure.SpeedTestTask;
import com.tm.measure.TaskEventListener;

import java.lang.ref.WeakReference;

/**
 * Holder for a new speed test task. This associated runner includes a new thread in case of such tasks.
 *
 */
public class SpeedTestHolder extends BaseTaskRunner {

    public SpeedTestHolder(TaskEventListener listener, AutoTask taskData) {
        super(listener, taskData);

        // The thread is started before getLooper(), which waits until the looper exists and gives
        // the task a looper of its own.
        thread = new HandlerThread("AutoSpeedThread");
        thread.start();
        SpeedTestTask runner = new SpeedTestTask(listener, taskData, thread.getLooper());
        this.listener = new WeakReference<>(runner);
    }
}
