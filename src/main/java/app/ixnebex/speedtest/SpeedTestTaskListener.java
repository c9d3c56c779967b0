/*
 * Receives lifecycle and progress events from a speed test and, when a test finishes, uploads the
 * collected measurements on a background thread. The uploadEnabled flag links these paths: a
 * cancellation not made by the user, or a test that never starts, clears it and notifies the
 * SpeedTestCallback, after which a finish event skips the upload. Once the upload task ends, the
 * callback's onUploaded runs.
 */
package app.ixnebex.speedtest;

import android.os.AsyncTask;
import android.webkit.WebView;

import app.location.Clock;
import app.logging.ApiLogger;
import app.monitor.MonitorController;
import app.monitor.SessionTracker;
import app.taltenex.callback.ResultCallbackAdapter;
import app.taltenex.model.result.TestResult;

import com.ixvoza.ixnebex.IxneBexContext;
import com.ixvoza.ixnebex.speedtest.SpeedTest;
import com.ixvoza.ixnebex.speedtest.SpeedTestListener;

import java.util.Objects;

public class SpeedTestTaskListener implements SpeedTestListener {
	public boolean uploadEnabled = true;
	public SpeedTestCallback callback;

	public interface SpeedTestCallback {
		void onNotStarted();
		void onCancelled();
		void onUploaded();
	}

	public SpeedTestTaskListener(SpeedTestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onServerRequestDidStart() {
	}

	@Override
	public void onServerRequestDidFinish() {
	}

	@Override
	public void onTaskStarted(SpeedTest.TaskType type) {
		String message = "onSpeedtestTaskDidStart: " + type.name();
	}

	@Override
	public void onTaskFinished(SpeedTest.TaskType type, TestResult result) {
		String message = "onSpeedtestTaskDidFinish: " + type.name() + ", env start: " + result.startCell.toString() + ", env end: " + result.endCell.toString();
	}

	@Override
	public void onTaskProgress(SpeedTest.TaskType type, double v, double bitPerSeconds) {
		int megabitPerSecond = (int) (bitPerSeconds / 1000);
		String message = "onSpeedtestTask: " + type.name() + ", v: " + v + ", Mbit/s: " + megabitPerSecond;
	}

	@Override
	public void onSpeedtestDidStart(String id) {
	}

	@Override
	public void onSpeedtestDidFinish(final String id) {
		String message = "onSpeedtestDidFinish: " + id;

		// Nothing in this class sets uploadEnabled back to true, so once it is cleared this
		// instance never uploads again.
		if(!uploadEnabled) { return; }
		// The checks and the upload run in the background. onPostExecute runs afterwards and notifies the
		// callback.
		AsyncTask<Void, Void, Void> uploadTask = new AsyncTask<Void, Void, Void>() {
			@Override
			public Void doInBackground(Void... voids) {
				// This local shadows the outer SpeedTestCallback field inside doInBackground only;
				// onPostExecute still reaches the field.
				TransmissionFailureLogger callback = new TransmissionFailureLogger();

				ApiLogger.logApiCall("IxneBexContext", "uploadMeasurements", ApiLogger.getElapsedRealtime());
				Objects.requireNonNull(callback, "listener");

				if(!IxneBexContext.b()) {
					callback.a(IxneBexContext.TransmissionFailedReason.INACTIVE, "");
				} else if(com.tm.b.Coverage.hasData()) {
					SessionTracker eventHandler = MonitorController.instance.eventHandler;
					// With no event handler, neither an upload nor a failure is reported.
					if (eventHandler != null) {
						long lastPlmTime = eventHandler.plmTime;
						// The upload needs at least 15 minutes (900000 ms) between now and
						// plmTime, in either direction because of Math.abs; a plmTime 10 minutes
						// ago gives 600000 ms, so the upload is skipped with 300000 ms left.
						long absTimeDiff = Math.abs(Clock.now() - lastPlmTime);
						long minTimeDiff = 15 * 60 * 1000; // 15 min
						if (absTimeDiff >= minTimeDiff) {
							ResultCallbackAdapter resultAdapter = new ResultCallbackAdapter(callback);
							MonitorController.instance.upload(resultAdapter);
						} else {
							String msg = "onTransmissionSkipped: " + Math.abs(minTimeDiff - absTimeDiff);
						}
					}
				} else {
					callback.a(IxneBexContext.TransmissionFailedReason.NO_DATA_COVERAGE, "");
				}
				return null;
			}

			@Override
			public void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// Runs on the main thread after doInBackground, whichever branch it took,
				// including a skip or a reported failure.
				callback.onUploaded();
			}
		};
		uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onSpeedtestDidCancel(String id, CancelReason cancelReason) {
		String message = "onSpeedtestDidCancel: " + cancelReason.name();
		// A user cancellation keeps uploads enabled and does not notify the callback.
		if(cancelReason != CancelReason.CANCELED_BY_USER) {
			uploadEnabled = false;
			callback.onCancelled();
		}
	}

	@Override
	public void onSpeedTestNotStarted(SkipReason skipReason) {
		String msg = "onSpeedtestDidNotStart: " + skipReason.toString();
		uploadEnabled = false;
		callback.onNotStarted();
	}

	@Override
	public WebView getWebView() {
		return null;
	}
}
