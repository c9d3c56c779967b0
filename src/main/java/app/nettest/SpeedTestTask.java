/*
 * Times repeated HTTP fetches of one URL and reports progress to a Handler. The constructor posts
 * 310. run performs up to count probes; each connects, sends the request, reads and parses the
 * header, then reads the content. Each successful probe adds a ProbeResult and posts a 311 message
 * with the percent, the probe's totalTime and the running average. The first failure records a
 * result with its stage code and stops the loop, and the result list is always posted with 312.
 */
package app.nettest;

import android.os.Handler;

import app.net.probe.HttpTimingProbe;
import app.router.query.ProbeResult;
import net.address.AddressProvider;
import telemetry.util.TelemetryUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class SpeedTestTask extends NetworkTask
{
	public final Handler handler;

	public final String url;
	public final int count;
	public boolean running;
	public int totalBytes;

	public SpeedTestTask(Handler handler, String url, int count)
	{
		this.running = true;
		this.totalBytes = 0;

		this.handler = handler;
		this.url = url;
		this.count = count;

		handler.sendEmptyMessage(310);
	}
	
	/**
	 * Closes the probe first, then appends the probe's result built with the given stage code and
	 * error text.
	 */
	public final void addResult(List<ProbeResult> results, HttpTimingProbe probe, int statusCode, String err)
	{
		probe.close();
		results.add(probe.buildResult(statusCode, err));
	}

	@Override
	public void run()
	{
		List<ProbeResult> results = new ArrayList<ProbeResult>(5);
		int currentTry = 0;

		while (running && currentTry < count)
		{
			// Open connection
			URL url;

			try
			{
				url = new URL(this.url);
			}
			catch (MalformedURLException e)
			{
				String msg = e.getMessage();
				ProbeResult result = new ProbeResult();

				// Only the status code and message are set, because no probe exists yet for a
				// malformed URL.
				result.statusCode = 501;
				result.setMessage(msg);
				results.add(result);
				break;
			}

			HttpTimingProbe probe = new HttpTimingProbe(url, 2000);

			try
			{
				probe.connect();
			}
			catch (Exception e)
			{
				addResult(results, probe, 502, e.getMessage());
				break;
			}

			try
			{
				probe.sendRequest();
				probe.readResponseHeader();
				probe.parseResponseHeader();
			}
			catch (Exception e)
			{
				addResult(results, probe, 503, e.getMessage());
				break;
			}

			try
			{
				probe.readContent();
			}
			catch (Exception e)
			{
				addResult(results, probe, 504, e.getMessage());
				break;
			}

			probe.close();

			ProbeResult result = probe.buildResult(0, "");

			result.resolvedAddress = TelemetryUtils.resolveHostAddress(url.toString());
			result.addresses = AddressProvider.getAddresses();

			results.add(result);
			// The value summed into totalBytes and averaged is result.totalTime. currentTry was
			// just incremented to at least 1 before the division; for example, values 100 and 140
			// give an average of 120 after the second try.
			int bytes = result.totalTime;
			++currentTry;
			totalBytes += bytes;
			int avgBytes = totalBytes / currentTry;
			// Percent is measured against count; currentTry never exceeds count, so it stays
			// within 100.
			int percent = Math.round(currentTry * 100 / count);
			// The integer division runs before Math.round, so with count 3 the first try gives
			// 100/3 = 33.
			int[] data = new int[] { percent, bytes, avgBytes };
			handler.obtainMessage(311, data).sendToTarget();
		}

		// Also posted when count is 0 or cancel stopped the loop, possibly with an empty list.
		handler.obtainMessage(312, results).sendToTarget();
	}

	@Override
	public void cancel()
	{
		running = false;
	}
}
