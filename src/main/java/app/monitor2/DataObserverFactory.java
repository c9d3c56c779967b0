package app.monitor2;

import sdk.telephony.TelephonyInfo;

/**
 * Builds one DataEventNotifier per SIM subscription for CompositeObservable.
 */
public final class DataObserverFactory implements CompositeObservable.ObserverFactory<DataEventNotifier> {
	@Override
	public DataEventNotifier create(TelephonyInfo telephony) {
		return new DataEventNotifier(telephony);
	}
}
