package app.nettest;

import android.os.Handler;
import android.os.Message;

import com.ixvoza.ixnebex.speedtest.ThroughputCalculationMethod;
import com.tm.measure.error.TaskError;
import com.tm.speedtest.ping.InterruptSample;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.location.Clock;
import app.monitor.MonitorController;

/**
 * Multi-stream throughput test (download or upload) of the speed test. startDownload /
 * startUpload run it on its own thread (EngineRunner): it starts one DownloadTask or UploadTask
 * per stream, reports progress to the handler every 200 ms and stops after 10 s, after maxBytes,
 * when every stream has ended or when STOP is put into the queue. Messages (download / upload):
 * 101 / 201 progress, obj int[]{percent, instant kbit/s, average kbit/s}; 102 / 202 done, also
 * when the streams ended with an error (getErrorCode); 103 / 203 stopped by STOP; obj of the last
 * two is the last instant rate (Integer).
 * Rates are in kbit/s.
 */
public class SpeedTestEngine {

    /** Receives every read / write of a stream: start and end time (ms) and byte count. */
    public interface ResultListener {
        void onBytesRead(long start, long end, int bytes);
    }

    /** Tells the streams when the test is over. */
    public static final class Completion {
        private volatile boolean done;

        public boolean isDone() {
            return done;
        }

        void set(boolean value) {
            done = value;
        }
    }

    /** Put into queue to stop a running test. */
    public static final Integer STOP = Integer.valueOf(-1);

    /** Test duration in ms. */
    public static final long DURATION_MS = 10000L;
    /** Length of one rate interval in ms. */
    public static final long INTERVAL_MS = 100L;
    /** A gap between reads of at least this many ms counts as an interrupt. */
    public static final long INTERRUPT_MS = 500L;
    /** Number of phase samples (0-4 connection steps, 5-6 response drain of an upload). */
    public static final int PHASES = 7;

    public final Handler handler;
    public final int streams;
    public final ThroughputCalculationMethod method;
    public final boolean download;

    public final LinkedBlockingQueue<Integer> queue = new LinkedBlockingQueue<>();
    public final Completion completion = new Completion();

    public String url = "";
    public int maxBytes;
    /** Hosts / addresses of the servers the streams reached. */
    public final ArrayList<String> remoteIps = new ArrayList<>();
    public final Set<InetAddress> addresses = Collections.synchronizedSet(new HashSet<InetAddress>());
    public final List<InterruptSample> interrupts = Collections.synchronizedList(new ArrayList<InterruptSample>());
    public final List<TaskError> errors = Collections.synchronizedList(new ArrayList<TaskError>());

    /** First time and byte counter of each phase sample, per stream call order. */
    public final long[] phaseTimes = new long[PHASES];
    public final long[] phaseBytes = new long[PHASES];

    private final List<long[]> samples = new ArrayList<>();
    private long totalBytes;
    private long startTime;
    private long endTime;
    private long lastRead;
    private int runningStreams;
    private int errorCode;
    private String errorMessage = "";
    private boolean stopped;
    private int lastInstant;

    public SpeedTestEngine(Handler handler, int streams, ThroughputCalculationMethod method, boolean download) {
        this.handler = handler;
        this.streams = Math.max(1, streams);
        this.method = method != null ? method : ThroughputCalculationMethod.STABLE_PHASE;
        this.download = download;
    }

    public void startDownload(String url, int maxBytes) {
        start(url, maxBytes);
    }

    public void startUpload(String url, int maxBytes) {
        start(url, maxBytes);
    }

    private synchronized void start(String url, int maxBytes) {
        this.url = url != null ? url : "";
        this.maxBytes = maxBytes;
        queue.clear();
        completion.set(false);
        remoteIps.clear();
        addresses.clear();
        interrupts.clear();
        errors.clear();
        samples.clear();
        java.util.Arrays.fill(phaseTimes, 0L);
        java.util.Arrays.fill(phaseBytes, 0L);
        totalBytes = 0;
        startTime = Clock.now();
        endTime = startTime;
        lastRead = startTime;
        runningStreams = 0;
        errorCode = 0;
        errorMessage = "";
        stopped = false;
        lastInstant = 0;
        new Thread(new EngineRunner(this), download ? "SpeedTestDL" : "SpeedTestUL").start();
    }

    /** The test itself; runs on the engine thread. */
    public static void runEngine(SpeedTestEngine engine) {
        try {
            engine.run();
        } catch (Exception e) {
            MonitorController.reportException(e);
            engine.completion.set(true);
            engine.send(engine.endMessage(), Integer.valueOf(engine.lastInstant));
        }
    }

    private void run() throws InterruptedException {
        List<NetworkTask> tasks = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        synchronized (this) {
            runningStreams = streams;
        }
        for (int i = 0; i < streams; i++) {
            NetworkTask task = download
                    ? new DownloadTask(this, byteCounter, url, remoteIps, addresses, errors)
                    : new UploadTask(this, byteCounter, url, remoteIps, addresses, errors);
            tasks.add(task);
            Thread t = new Thread(task, (download ? "SpeedTestDL-" : "SpeedTestUL-") + i);
            threads.add(t);
            t.start();
        }
        while (true) {
            Integer cmd = queue.poll(200, TimeUnit.MILLISECONDS);
            if (STOP.equals(cmd)) {
                synchronized (this) {
                    stopped = true;
                }
                break;
            }
            long now = Clock.now();
            long elapsed = now - startTime;
            int percent;
            int instant;
            int average;
            boolean allEnded;
            long bytes;
            synchronized (this) {
                bytes = totalBytes;
                instant = rate(bytesBetween(now - 1000L, now), 1000L);
                average = rate(bytes, elapsed);
                allEnded = runningStreams <= 0;
            }
            lastInstant = instant;
            percent = (int) Math.min(100L, elapsed * 100L / DURATION_MS);
            if (maxBytes > 0) {
                percent = (int) Math.max(percent, Math.min(100L, bytes * 100L / maxBytes));
            }
            send(download ? 101 : 201, new int[]{percent, instant, average});
            if (elapsed >= DURATION_MS || (maxBytes > 0 && bytes >= maxBytes) || allEnded) {
                break;
            }
        }
        completion.set(true);
        synchronized (this) {
            endTime = Clock.now();
        }
        for (NetworkTask task : tasks) {
            task.cancel();
        }
        for (Thread t : threads) {
            t.join(2000L);
        }
        addServerAddresses();
        send(endMessage(), Integer.valueOf(lastInstant));
    }

    /** 103 / 203 when STOP ended the test, otherwise 102 / 202. */
    private synchronized int endMessage() {
        return download ? (stopped ? 103 : 102) : (stopped ? 203 : 202);
    }

    private void addServerAddresses() {
        try {
            String host = new URL(url).getHost();
            for (InetAddress a : InetAddress.getAllByName(host)) {
                addresses.add(a);
            }
        } catch (Exception e) {
            // no address to add
        }
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    // ------------------------------------------------------------------ stream callbacks

    /** Phase sample of a stream: the first sample of each phase is kept. */
    public synchronized void recordSample(int phase, long time, long bytes) {
        if (phase >= 0 && phase < PHASES && phaseTimes[phase] == 0L) {
            phaseTimes[phase] = time;
            phaseBytes[phase] = bytes;
        }
    }

    /** Passed to the streams as their ResultListener; counts into this engine. */
    public final ResultListener byteCounter = new ResultListener() {
        @Override
        public void onBytesRead(long start, long end, int bytes) {
            SpeedTestEngine.this.onBytesRead(start, end, bytes);
        }
    };

    /** Counts a read / write of a stream and notes stalls as interrupts. */
    public synchronized void onBytesRead(long start, long end, int bytes) {
        if (completion.isDone() || bytes <= 0) {
            return;
        }
        if (start - lastRead >= INTERRUPT_MS && totalBytes > 0) {
            interrupts.add(new InterruptSample(lastRead, start - lastRead, totalBytes));
        }
        lastRead = end;
        totalBytes += bytes;
        samples.add(new long[]{end, bytes});
    }

    /** Called by the streams after each transfer step; ends the test at its byte limit. */
    public synchronized void onProgress() {
        if (maxBytes > 0 && totalBytes >= maxBytes) {
            completion.set(true);
        }
        if (Clock.now() - startTime >= DURATION_MS) {
            completion.set(true);
        }
    }

    /** A stream has ended; the first error (code > 0) is kept. */
    public synchronized void finish(int code, String message) {
        runningStreams--;
        if (code > 0 && errorCode == 0) {
            errorCode = code;
            errorMessage = message != null ? message : "";
        }
    }

    // ------------------------------------------------------------------ results

    private long bytesBetween(long from, long to) {
        long sum = 0;
        for (int i = samples.size() - 1; i >= 0; i--) {
            long[] s = samples.get(i);
            if (s[0] < from) {
                break;
            }
            if (s[0] <= to) {
                sum += s[1];
            }
        }
        return sum;
    }

    private static int rate(long bytes, long ms) {
        return ms > 0 ? (int) (bytes * 8L / ms) : 0;
    }

    /** Rate of each INTERVAL_MS interval from the start to the end of the test. */
    private synchronized long[] intervalRates() {
        long duration = Math.max(endTime - startTime, INTERVAL_MS);
        int n = (int) ((duration + INTERVAL_MS - 1) / INTERVAL_MS);
        long[] bytes = new long[n];
        for (long[] s : samples) {
            int idx = (int) ((s[0] - startTime) / INTERVAL_MS);
            if (idx >= 0 && idx < n) {
                bytes[idx] += s[1];
            }
        }
        long[] rates = new long[n];
        for (int i = 0; i < n; i++) {
            rates[i] = bytes[i] * 8L / INTERVAL_MS;
        }
        return rates;
    }

    /** Mean rate of the best share (0..1) of the intervals. */
    private int bestShareAverage(double share) {
        long[] rates = intervalRates();
        java.util.Arrays.sort(rates);
        int count = Math.max(1, (int) Math.round(rates.length * share));
        long sum = 0;
        for (int i = rates.length - count; i < rates.length; i++) {
            sum += rates[i];
        }
        return (int) (sum / count);
    }

    /**
     * The result by the calculation method; -1 for the engine's own method, otherwise a
     * ThroughputCalculationMethod value.
     */
    public int getResult(int methodValue) {
        ThroughputCalculationMethod m = methodValue < 0 ? method : ThroughputCalculationMethod.fromInteger(methodValue);
        switch (m) {
            case TOTAL_AVERAGE:
                return getAverage();
            case PEAK_INTERVAL: {
                long max = 0;
                for (long r : intervalRates()) {
                    max = Math.max(max, r);
                }
                return (int) max;
            }
            case STABLE_PHASE:
            default:
                return getStableRate();
        }
    }

    /** Rate after the ramp-up: bytes and time from the first quarter of the test on. */
    private synchronized int getStableRate() {
        long rampEnd = startTime + (endTime - startTime) / 4;
        long bytes = 0;
        for (long[] s : samples) {
            if (s[0] >= rampEnd) {
                bytes += s[1];
            }
        }
        return rate(bytes, endTime - rampEnd);
    }

    /** All bytes over the whole test time. */
    public synchronized int getAverage() {
        return rate(totalBytes, endTime - startTime);
    }

    /** Mean rate of the best 50 % of the 100 ms intervals. */
    public int getB50() {
        return bestShareAverage(0.5);
    }

    /** Mean rate of the best 60 % of the 100 ms intervals. */
    public int getB60() {
        return bestShareAverage(0.6);
    }

    /** Bytes transferred. */
    public synchronized int getVolume() {
        return (int) Math.min(Integer.MAX_VALUE, totalBytes);
    }

    public synchronized int getErrorCode() {
        return errorCode;
    }

    public synchronized String getErrorMessage() {
        return errorMessage;
    }

    /** Appends the test details: streams, duration, phase samples, errors. */
    public synchronized void appendDetails(StringBuilder sb) {
        sb.append("streams{").append(streams).append("}");
        sb.append("dur{").append(endTime - startTime).append("}");
        sb.append("vol{").append(totalBytes).append("}");
        sb.append("ph{");
        for (int i = 0; i < PHASES; i++) {
            if (i > 0) {
                sb.append('#');
            }
            sb.append(phaseTimes[i] > 0 ? phaseTimes[i] - startTime : -1).append('|').append(phaseBytes[i]);
        }
        sb.append("}");
        synchronized (errors) {
            for (TaskError e : errors) {
                sb.append(e.toString());
            }
        }
    }
}
