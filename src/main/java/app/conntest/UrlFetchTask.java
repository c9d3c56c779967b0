package app.conntest;

import app.net.probe.HttpTimingProbe;
import app.router.query.ProbeResult;
import app.nettest.NetworkTask;
import app.scheduler2.Schedulers;

import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * The test task performs an HTTP connect
 */
public class UrlFetchTask extends NetworkTask {
	/** The object the results are reported to */
	public final ConnSetupTracker consumer;
	/** The request URL */
	public String url;
	/** Identifier reported with the result */
	public long startTime;
	/** Indicate the task is running */
	public boolean running = true;

	/**
	 * Constructor. Creates a new UrlFetchTask instance.
	 * 
	 * @param consumer
	 *            the object the results are reported to
	 * @param url
	 *            the request URL
	 * @param startTime
	 *            identifier reported with the result
	 */
	public UrlFetchTask(ConnSetupTracker consumer, String url, long startTime) {
		this.consumer = consumer;
		this.url = url;
		this.startTime = startTime;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cancel() {
		running = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		HttpTimingProbe probe = null;
		int code = 0;
		String errMessage = "";
		int errCode = 0;

		// The single-pass loop lets each stage break to the shared reporting below. The failing
		// stage sets the code: 501 URL, 502 connect, 503 request or headers, 504 content.
		do {
			// A task cancelled before this point still reports, with error code 0 and status 0.
			if (!running) {
				break;
			}

			URL iUrl;
			try {
				iUrl = new URL(url);
			} catch (Exception e) {
				errCode = 501;
				errMessage = e.getMessage();
				break;
			}

			probe = new HttpTimingProbe(iUrl, 30000);
			try {
				probe.connect();
			} catch (Exception e) {
				errCode = 502;
				errMessage = e.getMessage();
				break;
			}

			try {
				probe.sendRequest();
				probe.readResponseHeader();
				probe.parseResponseHeader();
			} catch (Exception e) {
				errCode = 503;
				errMessage = e.getMessage();
				break;
			}

			try {
				probe.readContent();
			} catch (Exception e) {
				errCode = 504;
				errMessage = e.getMessage();
				break;
			}
			// Any failure leaves the status at 0, even after headers were parsed.
			code = probe.response.statusCode;
			running = false;

		} while (false);

		ProbeResult result;
		if (probe != null) {
			// The probe is closed on every path that created it, including failed stages.
			probe.close();
			result = probe.buildResult(errCode, errMessage);

		} else {
			result = new ProbeResult();
			result.errorCode = errCode;
			result.errorMessage = errMessage;
		}
		result.statusCode = code;
		// Delivery runs on the computation scheduler three seconds later, not on this thread.
		Schedulers.getComputation().schedule(new ResultDispatcher(this, startTime, result), 3, TimeUnit.SECONDS);
	}

}
