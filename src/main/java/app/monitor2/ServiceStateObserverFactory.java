/*
 * Builds one ServiceStateObserver per SIM subscription for CompositeObservable, bound to that
 * subscription's TelephonyInfo.
 */
package app.monitor2;

import sdk.telephony.TelephonyInfo;

public final class ServiceStateObserverFactory implements CompositeObservable.ObserverFactory<ServiceStateObserver> {
	@Override
	public ServiceStateObserver create(TelephonyInfo telephony) {
		return new ServiceStateObserver(telephony);
	}
}
