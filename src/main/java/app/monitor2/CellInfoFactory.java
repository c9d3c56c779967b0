/*
 * ObserverFactory that builds a CellInfoMonitor for the given TelephonyInfo.
 */
package app.monitor2;

import sdk.telephony.TelephonyInfo;

public final class CellInfoFactory implements CompositeObservable.ObserverFactory {

	@Override
	public Object create(TelephonyInfo marker) {
		return new CellInfoMonitor(marker);
	}
}
