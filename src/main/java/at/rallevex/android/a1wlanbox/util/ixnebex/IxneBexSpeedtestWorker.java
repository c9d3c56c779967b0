package at.rallevex.android.a1wlanbox.util.ixnebex;

import android.content.Context;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixvoza.ixnebex.speedtest.SpeedTest;

import app.ui.misc.RemoteConfigInitializer;
import app.ixnebex.speedtest.SpeedTestScheduler;
import app.ixnebex.speedtest.SpeedTestTaskListener;
import app.ixnebex.speedtest.SpeedTestTaskListener.SpeedTestCallback;

public class IxneBexSpeedtestWorker extends Worker implements SpeedTestCallback {

    public SpeedTest speedTest;
    public Looper looper;

    public IxneBexSpeedtestWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Always returns the same success result, whether the test was allowed, started or skipped.
     */
    @Override
    public ListenableWorker.Result doWork() {

        // Make sure RemoteConfig is initialized
        new RemoteConfigInitializer().initRemoteConfig();

        boolean isSpeedtestAllowed = SpeedTestScheduler.getInstance().isAllowed();
        if (isSpeedtestAllowed) {
            // The test runs on a thread of its own, which this worker thread waits for.
            // Looper.prepare() gives that thread a Looper; Looper.loop() below blocks it until that
            // looper quits, which the test's end (uploaded, cancelled, not started) does, and the
            // thread ends with it. A thread of WorkManager's pool runs many periods and keeps the
            // Looper it was once given, so the test does not run on it.
            Thread testThread = new Thread(() -> {
                Looper.prepare();
                looper = Looper.myLooper();

                Context ctx = getApplicationContext();
                SpeedTestTaskListener listener = new SpeedTestTaskListener(this);
                // Checked after the listener is created and before the context reaches the config or
                // the SpeedTest.
                if (ctx == null) {
                    throw new IllegalArgumentException("Parameter context must not be null.");
                }

                g.j.x.AppSpeedTestConfig config = g.k.a.e.SpeedTestConfigs.current();
                config.setVideoEnabled(false);

                // All four flags must be set before the SpeedTest is built from this config.
                config.valueMap.put("tm.core.st.flag.dl", true);
                config.valueMap.put("tm.core.st.flag.ul", true);
                config.valueMap.put("tm.core.st.flag.httping", true);
                config.valueMap.put("tm.core.st.flag.ping", true);

                speedTest = new SpeedTest(ctx, listener, config);
                boolean isTestStarted = speedTest.startSpeedtest();
                Looper.loop();


                String message = "Default speed test should have started now. Did it really? Started: " + isTestStarted;
            }, "IxneBexSpeedtest");
            testThread.start();
            try {
                testThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        return ListenableWorker.Result.success();
    }

    /**
     * speedTest is assigned before startSpeedtest() starts the test, so a callback arriving after
     * that finds it set.
     */
    @Override
    public void onNotStarted() {
        speedTest.cancelSpeedtest();
        looper.quit();
    }

    @Override
    public void onUploaded() {
        looper.quit();
    }

    @Override
    public void onCancelled() {
        looper.quit();
    }
}
