/*
 * Forwards service-state changes to listeners, tagged with the monitor's subscriptionId, and
 * listens only while it has listeners.
 */
package app.monitor2;

import android.telephony.ServiceState;

import sdk.telephony.TelephonyInfo;

public class ServiceStateObserver extends PhoneStateObserver<ServiceStateListener> {

	public ServiceStateObserver(TelephonyInfo monitor) {
		super(monitor);
	}

	@Override
	public void onServiceState(ServiceState serviceState) {
		for (ServiceStateListener ssl : getListeners()) {
			// monitor must be a TelephonyInfo; any other TelephonyInfo fails the cast.
			ssl.onServiceStateChanged(serviceState, ((TelephonyInfo) this.monitor).subscriptionId);
		}
	}

	@Override
	public void onFirstListener() {
		// Uses 1 both as its entry in subscriptions and as the value handed to the monitor;
		// onLastListener removes the same entry.
		startListening(Integer.valueOf(1));
	}

	@Override
	public void onLastListener() {
		stopListening(Integer.valueOf(1));
	}
}
