/*
 * Polls the call state every 100 ms on the computation scheduler while it has listeners, through
 * PollTask, which reads and updates lastValue.
 */
package app.monitor2;

import app.scheduler2.Cancelable;
import app.scheduler2.HandlerScheduler;
import app.scheduler2.Schedulers;
import sdk.telephony.TelephonyInfo;
import com.tm.device.DeviceInfo;

import java.util.concurrent.TimeUnit;

public class PollingMonitor extends AbstractObservable<PollListener> {
	public Cancelable pollFuture;
	public int lastValue = -2;
	public TelephonyInfo signalSource = DeviceInfo.getSignalSource();

	@Override
	public void onFirstListener() {
		// Retries the signal source lookup if it was missing when the field was initialised.
		if (this.signalSource == null) {
			this.signalSource = DeviceInfo.getSignalSource();
		}
		this.pollFuture = Schedulers.getComputation().schedulePeriodically(new PollTask(this), 100, TimeUnit.MILLISECONDS);
	}

	@Override
	public void onLastListener() {
		if (this.pollFuture != null) {
			((HandlerScheduler.HandlerTask) this.pollFuture).cancel();
		}
		// Resetting to -2 makes the first reading of the next polling session count as a change,
		// unless that reading is also -2.
		this.lastValue = -2;
	}
}
