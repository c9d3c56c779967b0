/*
 * Listens for call state changes while it has listeners, and forwards each change with the
 * subscription ID of its TelephonyInfo.
 */
package app.monitor2;

import android.telephony.PhoneStateListener;

import sdk.telephony.TelephonyInfo;

public class DataEventNotifier extends PhoneStateObserver<DataEventListener> {

	public DataEventNotifier(TelephonyInfo network) {
		super(network);
	}

	/**
	 * The call state and incoming number pass through unchanged to every listener.
	 */
	@Override
	public void onCallState(int state, String incomingNumber) {
		for (DataEventListener observer : getListeners()) {
			observer.onDataEvent(state, incomingNumber, ((TelephonyInfo) monitor).subscriptionId);
		}
	}

	@Override
	public void onFirstListener() {
		startListening(PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onLastListener() {
		stopListening(PhoneStateListener.LISTEN_CALL_STATE);
	}
}
