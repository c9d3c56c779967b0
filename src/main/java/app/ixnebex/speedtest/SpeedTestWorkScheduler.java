package app.ixnebex.speedtest;

import android.content.Context;
import android.os.Build;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;

import at.rallevex.android.a1wlanbox.util.ixnebex.IxneBexSpeedtestWorker;

import d.c0.k_2;
import d.c0.r.j_2;
import d.c0.r.q.p;

import java.util.UUID;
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
        d.c0.b.a constraintsBuilder = new d.c0.b.a();
        constraintsBuilder.c = NetworkType.CONNECTED;
        d.c0.b constraints = new d.c0.b(constraintsBuilder);

        // The interval is in minutes. WorkManager raises periods below its 15-minute minimum.
        k_2.a builder = new k_2.a(IxneBexSpeedtestWorker.class, intervalInMinutes, TimeUnit.MINUTES);
        builder.d.add("WORKER_TAG");

        builder.c.j = constraints;

        p workspec = builder.c;
        workspec.e = d.c0.d_2.c;

        BackoffPolicy backoffPolicy = BackoffPolicy.LINEAR;
        // 10000 in seconds, so toMillis gives 10000000 ms as the linear backoff step.
        long backoffDelayDuration = 10000;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.a = true;
        long millis = timeUnit.toMillis(backoffDelayDuration);
        builder.c.l = backoffPolicy;
        builder.c.a(millis);

        // builder.a is set just above, so on API 23+ this throws whenever the idle-mode constraint
        // is set.
        if (builder.a && Build.VERSION.SDK_INT >= 23 && builder.c.j.c) {
            throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
        }
        if (builder.c.q && Build.VERSION.SDK_INT >= 23 && builder.c.j.c) {
            throw new IllegalArgumentException("Cannot run in foreground with an idle mode constraint");
        }

        k_2 request = new k_2(builder);

        builder.b = UUID.randomUUID();
        builder.c = new p(builder.c);
        builder.c.a_4 = builder.b.toString();

        // This is unique work with KEEP. If WORKER_NAME already exists it stays as it is, so a new
        // interval applies only after cancelWork.
        j_2.a(context).a("WORKER_NAME", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public void cancelWork(Context context) {
        // Must use the same unique name as enqueuePeriodic.
        j_2.a(context).a("WORKER_NAME");
    }
}
