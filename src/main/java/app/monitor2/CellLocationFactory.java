/*
 * ObserverFactory that builds a CellLocationMonitor for the given TelephonyInfo.
 */
package app.monitor2;

import sdk.telephony.TelephonyInfo;

public final class CellLocationFactory implements CompositeObservable.ObserverFactory {

	@Override
	public Object create(TelephonyInfo marker) {
		return new CellLocationMonitor(marker);
	}
}
