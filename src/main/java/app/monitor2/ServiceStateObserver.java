package app.monitor2;

import android.telephony.ServiceState;

import sdk.telephony.TelephonyInfo;
import app.core.telephony.marker.TelephonyAccess;

/**
 * Passes service state changes to listeners together with this observer's subscription id.
 */
public class ServiceStateObserver extends PhoneStateObserver<ServiceStateListener> {

	public ServiceStateObserver(TelephonyAccess monitor) {
		super(monitor);
	}

	@Override
	public void onServiceState(ServiceState serviceState) {
		for (ServiceStateListener ssl : getListeners()) {
			// monitor must be a TelephonyInfo; any other TelephonyAccess fails the cast.
			ssl.onServiceStateChanged(serviceState, ((TelephonyInfo) this.monitor).subscriptionId);
		}
	}

	@Override
	public void onFirstListener() {
		// Uses the fixed value 1, and onLastListener stops the same value.
		startListening(Integer.valueOf(1));
	}

	@Override
	public void onLastListener() {
		stopListening(Integer.valueOf(1));
	}
}
