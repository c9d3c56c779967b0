/*
 * Listens for data connection state while it has listeners, and forwards each state and network
 * type with the subscription ID.
 */
package app.monitor2;

import android.telephony.PhoneStateListener;

import sdk.telephony.TelephonyInfo;

public class TripleEventMonitor extends PhoneStateObserver<TripleEventListener> {

	public TripleEventMonitor(TelephonyInfo reporter) {
		super(reporter);
	}

	/**
	 * The network type is passed as the second argument.
	 */
	@Override
	public void onDataConnection(int state, int networkType) {
		for (TripleEventListener observer : getListeners()) {
			observer.onTripleEvent(state, networkType, ((TelephonyInfo) monitor).subscriptionId);
		}
	}

	@Override
	public void onFirstListener() {
		startListening(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}

	@Override
	public void onLastListener() {
		stopListening(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}
}
