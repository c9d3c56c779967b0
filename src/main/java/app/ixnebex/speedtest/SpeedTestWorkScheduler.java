package app.ixnebex.speedtest;

import android.content.Context;
import android.os.Build;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import at.rallevex.android.a1wlanbox.util.ixnebex.IxneBexSpeedtestWorker;

import java.util.concurrent.TimeUnit;

public class SpeedTestWorkScheduler {

    public SpeedTestWorkScheduler() {
    }

    /**
     * Enqueues a standard worker to perform the speed test in periodic intervals.
     *
     * @param context the context used to access the work manager
     * @param intervalInMinutes time interval in minutes which the speed test is repeated in
     */
    public void enqueuePeriodic(Context context, long intervalInMinutes) {
        // The work runs only while a network connection is available.
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        // The interval is in minutes. WorkManager raises periods below its 15-minute minimum.
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(IxneBexSpeedtestWorker.class, intervalInMinutes, TimeUnit.MINUTES);
        builder.addTag("WORKER_TAG");

        builder.setConstraints(constraints);

        builder.setInputData(Data.EMPTY);

        BackoffPolicy backoffPolicy = BackoffPolicy.LINEAR;
        // 10000 in seconds, so toMillis gives 10000000 ms as the linear backoff step.
        long backoffDelayDuration = 10000;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        long millis = timeUnit.toMillis(backoffDelayDuration);
        builder.setBackoffCriteria(backoffPolicy, millis, TimeUnit.MILLISECONDS);

        // build() throws when backoff criteria are combined with an idle-mode constraint.
        PeriodicWorkRequest request = builder.build();

        // This is unique work with KEEP. If WORKER_NAME already exists it stays as it is, so a new
        // interval applies only after cancelWork.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("WORKER_NAME", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public void cancelWork(Context context) {
        // Must use the same unique name as enqueuePeriodic.
        WorkManager.getInstance(context).cancelUniqueWork("WORKER_NAME");
    }
}
