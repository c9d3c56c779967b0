/*
 * Runs one HTTP upload throughput measurement as a NetworkTask. It opens an instrumented
 * HttpURLConnection to url, streams random 1024-byte blocks as a chunked request body until the
 * owning SpeedTestEngine's completion is done, then reads the status and drains the response.
 * Stages report numbered samples (0 to 6) of wall time and device-wide transmitted bytes to the
 * engine, and each written block goes to the ResultListener with its start and end times. A
 * failure in the URL, connect, stream or write stage records a TaskError, calls cancel() and
 * leaves the loop, and the engine's finish() then gets the last error code and message. cancel()
 * may also come from another thread to stop writing.
 */
package app.nettest;

import android.net.TrafficStats;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.tm.measure.error.TaskError;

import d.y.c0;

import app.location.Clock;
import net.address.AddressProvider;

import telemetry.util.ByteCodec;
import telemetry.util.TelemetryUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class UploadTask extends NetworkTask {

	/**
	 * Cleared by cancel(); the outer and write loops test it together with the thread's interrupt
	 * flag.
	 */
	public boolean running = true;
	public final String url;
	public OutputStream requestStream = null;
	public InputStream responseStream = null;
	public HttpURLConnection connection = null;
    /**
     * Shared with the caller: run() appends the resolved host address once the connection is made.
     */
    public final ArrayList<String> urls;
    public Set<InetAddress> addresses;
    /**
     * May be null, so each error path checks it before adding.
     */
    public final List<TaskError> errors;
    public final SpeedTestEngine owner;
    public final SpeedTestEngine.ResultListener throughputSink;

	public UploadTask(SpeedTestEngine engine, SpeedTestEngine.ResultListener listener, String url, ArrayList<String> urls, Set<InetAddress> addresses, List<TaskError> errors) {
        this.running = true;
        this.requestStream = null;
        this.responseStream = null;
        this.connection = null;
        this.owner = engine;
        this.throughputSink = listener;
        this.url = url;
        this.urls = urls;
        this.addresses = addresses;
        this.errors = errors;
	}

	/**
	 * Synchronized with the guarded stream lookup in run(). The write itself runs outside the lock,
	 * so a blocked write cannot hold off cancel(). A blocked read or write fails once its stream is
	 * closed, and run() then leaves through its error path.
	 */
	@Override
	public synchronized void cancel()
	{
		running = false;
		ByteCodec.closeQuietly(responseStream);
		ByteCodec.closeQuietly(requestStream);
		if (connection != null)
		{
			try {
				this.connection.disconnect();
				// Cleared so a later cancel() skips the disconnect; run() calls cancel() on every
				// exit path, and the engine may call it as well.
				this.connection = null;
			}
			catch (Exception localException) {
			}
		}
	}

    @Override
    public void run() {
        // 614400 bytes is 600 blocks of 1024, filled with random bytes seeded from uptime, so the
        // payload differs between runs.
        byte[] byteArray = new byte[614400];
        new Random(Clock.uptimeMillis()).nextBytes(byteArray);
        // Stay at 0 and the empty string unless a stage before the response phase fails.
        int upErrorCode = 0;
        String localException = "";
        // The loop body runs once: each continue jumps to the false condition and leaves, just
        // like break, so finish() runs after any stage ends the attempt.
        do {
            if (Thread.currentThread().isInterrupted() || !running) {
                break;
            }
            owner.recordSample(0, Clock.timestampMillis(), TrafficStats.getTotalTxBytes());

            URL uUrl;
            try {
                String message = "URL=" + url;
                uUrl = new URL(url);
                owner.recordSample(1, Clock.timestampMillis(), TrafficStats.getTotalTxBytes());
            } catch (Exception e) {
                upErrorCode = 501;
                localException = e.getMessage();
                TaskError error = TaskError.fromException(501, e);
                if (errors != null) {
                    errors.add(error);
                }
                cancel();
                continue;
            }

            try {
                // The cast requires an HTTP or HTTPS URL; any other scheme throws
                // ClassCastException, which is reported here with code 502.
                this.connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(uUrl.openConnection());
                this.connection.setDoOutput(true);
                // Chunk length 0 selects the default, so the body streams without a fixed length
                // and without being buffered whole.
                this.connection.setChunkedStreamingMode(0);
                owner.recordSample(2, Clock.timestampMillis(), TrafficStats.getTotalTxBytes());
                c0.b(this.connection);
                try
                {
                    this.connection.connect();
                    c0.d(this.connection);
                }
                catch (IOException e)
                {
                    c0.a(this.connection, e);
                    throw e;
                }
                owner.recordSample(3, Clock.timestampMillis(), TrafficStats.getTotalTxBytes());

            } catch (Exception e) {
                upErrorCode = 502;
                localException = e.getMessage();
                TaskError error = TaskError.fromException(502, e);
                if (errors != null)
                {
                    errors.add(error);
                }
                cancel();
                continue;
            }

            // Runs only after connect() succeeded; a Set keeps each address once, however often it
            // is added.
            urls.add(TelemetryUtils.resolveHostAddress(uUrl.toString()));
            addresses.addAll(AddressProvider.getAddresses());

            try {
                c0.b(this.connection);
                try
                {
                    this.requestStream = this.connection.getOutputStream();
                    c0.d(this.connection);
                }
                catch (IOException e)
                {
                    c0.a(this.connection, e);
                    throw e;
                }

                owner.recordSample(4, Clock.timestampMillis(), TrafficStats.getTotalTxBytes());
            } catch (Exception e) {
                upErrorCode = 504;
                localException = e.getMessage();
                TaskError error = TaskError.fromException(504, e);
                if (errors != null) {
                    errors.add(error);
                }
                cancel();
                continue;
            }

            int offset = 0;
            try {
                long t1 = Clock.timestampMillis();
                // The first block (offset 0) is written before the loop, so at least one block is
                // sent even if completion is already done.
                requestStream.write(byteArray, 1024 * offset, 1024);
                long t2 = Clock.timestampMillis();
                throughputSink.onBytesRead(t1, t2, 1024);
                offset += 1;
                do {
                    if (Thread.currentThread().isInterrupted() || !running) {
                        break;
                    }
                    t1 = Clock.timestampMillis();
                    OutputStream out;
                    synchronized (this) {
                        out = requestStream;
                    }
                    out.write(byteArray, 1024 * offset, 1024);
                    t2 = Clock.timestampMillis();
                    throughputSink.onBytesRead(t1, t2, 1024);
                    offset += 1;
                    // Wraps so a 1024-byte write never passes the end: after writing block 598,
                    // offset becomes 599 and 600 * 1024 = 614400 meets the array length, so the
                    // next write starts at block 0 again.
                    if (((offset + 1) * 1024) >= byteArray.length)
                        offset = 0;
                    owner.onProgress();
                } while (!owner.completion.isDone());
            } catch (Exception e) {
                upErrorCode = 505;
                localException = e.getMessage();
                TaskError error = TaskError.fromException(505, e);
                if (errors != null) {
                    errors.add(error);
                }
                cancel();
                continue;
            }

            try {
                int httpRc = 0;
                c0.b(this.connection);
                try
                {
                    // Reading the status completes the chunked request after the last written
                    // block.
                    httpRc = this.connection.getResponseCode();
                    c0.c(this.connection);
                }
                catch (IOException e) {
                    c0.a(this.connection, e);
                    throw e;
                }
                // The response stream is picked by whether the status is exactly 200; a null
                // stream skips the drain.
                if (httpRc != 200) {
                    responseStream = c0.a(this.connection);
                } else {
                    responseStream = c0.a((URLConnection) this.connection);
                }
                byte[] buffer = new byte[10];
                int cntRead = 0;

                owner.recordSample(5, Clock.timestampMillis(), TrafficStats.getTotalTxBytes());

                // drain the server response
                do {
                    if (this.responseStream == null)
                        break;
                    // The 10-byte reads are discarded; the loop ends when read returns 0 or -1.
                    cntRead = this.responseStream.read(buffer);
                } while (cntRead > 0);
                owner.recordSample(6, Clock.timestampMillis(), TrafficStats.getTotalTxBytes());
            } catch (Exception e) {
            }

            // Releases both streams and the connection on the success path too, before leaving the
            // loop.
            cancel();
            continue;
        } while (false);

        owner.finish(upErrorCode, localException);
    }
}
