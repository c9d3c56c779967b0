package app.monitor2;

import app.sdk.telephony.api.TelephonySource;

public final class SignalStrengthFactory implements CompositeObservable.ObserverFactory {

	@Override
	public Object create(TelephonySource marker) {
		// Builds one SignalStrengthMonitor for each telephony source passed in.
		return new SignalStrengthMonitor(marker);
	}
}
