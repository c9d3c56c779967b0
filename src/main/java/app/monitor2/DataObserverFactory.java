package app.monitor2;

import app.core.telephony.marker.TelephonyAccess;

/**
 * Builds one DataEventNotifier per SIM subscription for CompositeObservable.
 */
public final class DataObserverFactory implements CompositeObservable.ObserverFactory<DataEventNotifier> {
	@Override
	public DataEventNotifier create(TelephonyAccess telephony) {
		return new DataEventNotifier(telephony);
	}
}
