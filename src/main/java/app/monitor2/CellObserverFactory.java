package app.monitor2;

import app.core.telephony.marker.TelephonyAccess;

/**
 * Builds one TripleEventMonitor per SIM subscription for CompositeObservable.
 */
public final class CellObserverFactory implements CompositeObservable.ObserverFactory<TripleEventMonitor> {
	@Override
	public TripleEventMonitor create(TelephonyAccess telephony) {
		return new TripleEventMonitor(telephony);
	}
}
