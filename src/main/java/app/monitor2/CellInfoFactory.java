package app.monitor2;

import app.sdk.telephony.api.TelephonySource;

public final class CellInfoFactory implements CompositeObservable.ObserverFactory {

	@Override
	public Object create(TelephonySource marker) {
		// Builds one CellInfoMonitor for each telephony source passed in.
		return new CellInfoMonitor(marker);
	}
}
