/*
 * ObserverFactory that builds a SignalStrengthMonitor for the given TelephonyInfo instance.
 */
package app.monitor2;

import sdk.telephony.TelephonyInfo;

public final class SignalStrengthFactory implements CompositeObservable.ObserverFactory {

	@Override
	public Object create(TelephonyInfo marker) {
		return new SignalStrengthMonitor(marker);
	}
}
