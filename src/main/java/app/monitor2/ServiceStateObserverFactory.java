package app.monitor2;

import app.core.telephony.marker.TelephonyAccess;

/**
 * Builds one ServiceStateObserver per SIM subscription for CompositeObservable.
 */
public final class ServiceStateObserverFactory implements CompositeObservable.ObserverFactory<ServiceStateObserver> {
	@Override
	public ServiceStateObserver create(TelephonyAccess telephony) {
		return new ServiceStateObserver(telephony);
	}
}
