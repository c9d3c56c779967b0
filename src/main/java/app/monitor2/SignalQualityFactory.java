/*
 * ObserverFactory that builds an IntEventMonitor for the given TelephonyInfo.
 */
package app.monitor2;

import sdk.telephony.TelephonyInfo;

public final class SignalQualityFactory implements CompositeObservable.ObserverFactory {

	@Override
	public Object create(TelephonyInfo marker) {
		return new IntEventMonitor(marker);
	}
}
