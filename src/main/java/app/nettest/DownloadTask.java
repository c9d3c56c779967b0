/*
 * Downloads one URL over HTTP for the speed test engine. Each read goes to the listener, and the
 * engine gets timestamped totals of received device bytes. run follows a fixed path: parse the
 * URL, open and connect, record the visited host and addresses, open the stream, then read until
 * end of stream, cancellation, interrupt or engine completion. A failure at any stage logs a
 * TaskError with that stage's code (501, 502, 503, 505) and calls cancel, and every path still
 * ends in engine.finish. cancel clears running, so the outer loop makes one pass and then exits.
 */
package app.nettest;

import android.net.TrafficStats;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.tm.measure.error.TaskError;

import app.location.Clock;
import net.address.AddressProvider;
import net.trace.ConnectionTracer;
import telemetry.util.ByteCodec;
import telemetry.util.TelemetryUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DownloadTask extends NetworkTask
{
	public final SpeedTestEngine engine;
	public final SpeedTestEngine.ResultListener listener;
	/**
	 * visitedUrls and addresses are written without null checks, unlike errors, so callers must
	 * pass non-null collections.
	 */
	public final ArrayList<String> visitedUrls;
	public final Set<InetAddress> addresses;
	public final List<TaskError> errors;
	
	public final String url;
	/**
	 * Cleared by cancel; run checks it before each pass and after each read.
	 */
	public boolean running;
	public InputStream inputStream;
	public HttpURLConnection connection;

	public DownloadTask(final SpeedTestEngine engine, final SpeedTestEngine.ResultListener listener, String url, final ArrayList<String> visitedUrls, final Set<InetAddress> addresses, final List<TaskError> errors)
	{
		this.running = true;
		this.inputStream = null;
		this.connection = null;
		this.engine = engine;
		this.listener = listener;
		this.url = url;
		this.visitedUrls = visitedUrls;
		this.addresses = addresses;
		this.errors = errors;
	}

	/**
	 * Closes the stream and disconnects so that a blocking read in run can return. Disconnect
	 * exceptions are swallowed, and connection is cleared only when disconnect succeeds.
	 */
	@Override
	public void cancel()
	{
		running = false;
		ByteCodec.closeQuietly(inputStream);

		if (connection != null)
		{
			try
			{
				connection.disconnect();
				connection = null;
			}
			catch (Exception ex)
			{
			}
		}
	}

	@Override
	public void run()
	{
		int code = 0;
		String msg = "";
		long start;
		long end;
		long received;
		int i;

		Thread workerThread = Thread.currentThread();
		// 128 KiB buffer, reused for every read of the response.
		final byte[] buffer = new byte[131072];

		finished:
		while (true)
		{
			if (workerThread.isInterrupted() || !running)
			{
				break finished;
			}
			
			// Samples 0 to 4 mark the successive steps of opening the download
			start = Clock.now();
			received = TrafficStats.getTotalRxBytes();
			engine.recordSample(0, start, received);

			// Open connection
			URL url = null;

			try
			{
				url = new URL(this.url);
				received = TrafficStats.getTotalRxBytes();
				end = Clock.now();
				engine.recordSample(1, end, received);
			}
			catch (Exception ex)
			{
				code = 501;
				msg = ex.getMessage();

				TaskError err = TaskError.fromException(501, ex);

				// errors may be null; a failure then shows only through the code and message
				// passed to engine.finish.
				if (errors != null)
				{
					errors.add(err);
				}

				cancel();
				break finished;
			}

			try
			{
				connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
				connection.setRequestMethod("GET");
				received = TrafficStats.getTotalRxBytes();
				end = Clock.now();
				engine.recordSample(2, end, received);
				ConnectionTracer.preConnect(connection);

				try
				{
					connection.connect();
					ConnectionTracer.postConnect(connection);
				}
				catch (IOException e)
				{
					ConnectionTracer.connectFailed(connection, e);
					throw e;
				}
			}
			catch (Exception ex)
			{
				code = 502;
				msg = ex.getMessage();

				TaskError err = TaskError.fromException(502, ex);

				if (errors != null)
				{
					errors.add(err);
				}

				cancel();
				break finished;
			}
			
			// Reached only after a successful connect, so failed attempts add nothing to
			// visitedUrls or addresses.
			visitedUrls.add(TelemetryUtils.resolveHostAddress(url.toString()));
			addresses.addAll(AddressProvider.getAddresses());

			try
			{
				received = TrafficStats.getTotalRxBytes();
				start = Clock.now();
				engine.recordSample(3, start, received);
				inputStream = ConnectionTracer.getInputStream((URLConnection)connection);
				received = TrafficStats.getTotalRxBytes();
				end = Clock.now();
				engine.recordSample(4, end, received);
			}
			catch (Exception ex)
			{
				code = 503;
				msg = ex.getMessage();

				TaskError err = TaskError.fromException(503, ex);

				if (errors != null)
				{
					errors.add(err);
				}

				cancel();
				break finished;
			}

			try
			{
				start = Clock.now();
				// The first read is reported before the loop, so the listener sees every read,
				// including the final -1 at end of stream; the loop stops on 0 or -1.
				i = this.inputStream.read(buffer);
				end = Clock.now();
				this.listener.onBytesRead(start, end, i);

				while (i > 0 && !workerThread.isInterrupted() && running)
				{
					start = Clock.now();
					i = inputStream.read(buffer);
					end = Clock.now();
					listener.onBytesRead(start, end, i);
					engine.onProgress();
					
					// When the engine's completion is done, reading stops early; code stays 0, so
					// finish reports success.
					if (engine.completion.isDone())
					{
						break;
					}
				}
			}
			catch (Exception ex)
			{
				// A cancel from another thread closes the stream, which can make a blocked read
				// throw, so such a stop may be reported with 505.
				code = 505;
				msg = ex.getMessage();

				TaskError err = TaskError.fromException(505, ex);

				if (errors != null)
				{
					errors.add(err);
				}

				cancel();
				break finished;
			}

			// Normal end: cancel releases the connection and clears running, so the outer loop
			// exits and finish gets code 0 and an empty message.
			cancel();
		}

		// Every path out of the loop reaches this call.
		engine.finish(code, msg);
	}
}
