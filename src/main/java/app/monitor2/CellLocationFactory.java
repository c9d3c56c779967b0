package app.monitor2;

import app.sdk.telephony.api.TelephonySource;

public final class CellLocationFactory implements CompositeObservable.ObserverFactory {

	@Override
	public Object create(TelephonySource marker) {
		// Builds one CellLocationMonitor for each telephony source passed in.
		return new CellLocationMonitor(marker);
	}
}
