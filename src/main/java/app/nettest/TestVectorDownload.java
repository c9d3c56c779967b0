/*
 * Downloads a fixed test file from a base URL, discards the bytes, and notifies a Handler with
 * what 320 and no payload. run opens an HTTP GET, reads the whole body into a reused 128 KiB
 * buffer, then calls cancel to release the connection. cancel clears running, so the outer loop
 * ends after one pass; a connect or read error also ends it without any report.
 */
package app.nettest;

import android.os.Handler;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import net.trace.ConnectionTracer;
import telemetry.util.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class TestVectorDownload extends NetworkTask
{
	public final Handler handler;

	public final String url;
	public boolean running;
	public InputStream inputStream;
	public HttpURLConnection connection;

	public TestVectorDownload(Handler handler, String urlBase)
	{
		running = true;
		inputStream = null;
		connection = null;

		url = urlBase + "/testfolder/testvec_00512.bin?param=" + new Random().nextInt();

		this.handler = handler;
	}

	/**
	 * Clears running and closes the stream so that a read in run can end; if disconnect throws,
	 * the error is ignored and connection stays set.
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
		int i;

		Thread workerThread = Thread.currentThread();

		final byte[] buffer = new byte[131072];
		
		while (!workerThread.isInterrupted() && running)
		{
			// Open connection
			URL url = null;

			try
			{
				// Make new download connection
				url = new URL(this.url);
				connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
				connection.setRequestMethod("GET");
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
				// The task ends without reporting the error, and 320 is still posted.
				cancel();
				break;
			}

			try
			{
				// Open input stream to read response
				inputStream = ConnectionTracer.getInputStream((URLConnection)connection);

				// Read from input stream
				i = inputStream.read(buffer);

				// Stops on end of stream (-1), an interrupt or a cancel.
				while (i > 0 && !workerThread.isInterrupted() && running)
				{
					i = inputStream.read(buffer);
				}
			}
			catch (Exception ex)
			{
				cancel();
				break;
			}

			// Cancel current connection (for next one to open)
			cancel();
		}

		handler.obtainMessage(320, null).sendToTarget();
	}
}
