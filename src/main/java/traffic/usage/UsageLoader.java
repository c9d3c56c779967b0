/*
 * Starts a background usage load and returns a TaskHandle for it. A lazily created singleton
 * chooses between a UsageStatsTask and a LegacyUsageTask, depending on API level and usage-access
 * state, and runs the task on AsyncTask's shared thread pool.
 */
package traffic.usage;

import android.os.AsyncTask;
import android.os.Build;

import com.tm.device.DeviceInfo;
import com.ixvoza.ixnebex.IxneBexContext;

import telemetry.util.TaskHandle;
import usage.history.task.LegacyUsageTask;
import usage.history.task.UsageStatsTask;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public final class UsageLoader {
    public static UsageLoader instance = null;

    /**
     * The class lock makes the first call create exactly one instance, even when several threads
     * call at once.
     */
    public static synchronized UsageLoader getInstance() {
        if (instance == null) {
            instance = new UsageLoader();
        }

        return instance;
    }

    public synchronized TaskHandle loadUsage(final UsageLoader.UsageCallback callback, final long startTime, final long endTime, final int simSlot) {
        final AsyncTask<Object, Void, List<DayUsageRecord>> task;
        // UsageStatsTask is used only on API 23 or later when IxneBexContext.Permissions.c()
        // returns GRANTED; otherwise LegacyUsageTask runs and simSlot is not used.
        if (DeviceInfo.getApiLevel() >= Build.VERSION_CODES.M
                && IxneBexContext.Permissions.c() == IxneBexContext.Permissions.UsageAccessState.GRANTED) {
            task = new UsageStatsTask(callback, startTime, endTime, simSlot);
        } else {
            task = new LegacyUsageTask(callback, startTime, endTime);
        }

        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (final RejectedExecutionException e) {}

        return new TaskHandle(task);
    }

    public interface UsageCallback {}
}
