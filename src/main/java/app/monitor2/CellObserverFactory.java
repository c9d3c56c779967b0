/*
 * Builds one TripleEventMonitor per SIM subscription for CompositeObservable, bound to that
 * subscription's TelephonyInfo.
 */
package app.monitor2;

import sdk.telephony.TelephonyInfo;

public final class CellObserverFactory implements CompositeObservable.ObserverFactory<TripleEventMonitor> {
	@Override
	public TripleEventMonitor create(TelephonyInfo telephony) {
		return new TripleEventMonitor(telephony);
	}
}
