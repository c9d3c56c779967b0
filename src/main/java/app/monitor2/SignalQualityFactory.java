package app.monitor2;

import app.sdk.telephony.api.TelephonySource;

public final class SignalQualityFactory implements CompositeObservable.ObserverFactory {

	@Override
	public Object create(TelephonySource marker) {
		// Builds an IntEventMonitor, which reports data activity, for each source.
		return new IntEventMonitor(marker);
	}
}
