/*
 * One call-state poll for PollingMonitor; listeners hear only values that differ from the previous
 * poll.
 */
package app.monitor2;

import com.tm.m.calls.CallTracker;

public class PollTask implements Runnable {
	public final PollingMonitor owner;
	
	public PollTask(PollingMonitor monitor) {
		this.owner = monitor;
	}
	
	@Override
	public void run() {
		// A missing source reads as -2, the owner's starting value. Example: starting from -2, a
		// reading of 0 notifies each listener once, and a second 0 notifies nobody.
		int lastValue =
				this.owner.signalSource == null ? -2 : this.owner.signalSource.getCallState();
		if (lastValue != this.owner.lastValue) {
			for (PollListener listener : this.owner.getListeners()) {
				((CallTracker) listener).onCallStateChanged(lastValue);
			}
		}
		this.owner.lastValue = lastValue;
	}
}
