/*
 * Listens for data activity while it has listeners, and forwards each state with the subscription
 * ID of its TelephonyInfo.
 */
package app.monitor2;

import android.telephony.PhoneStateListener;

import sdk.telephony.TelephonyInfo;

public class IntEventMonitor extends PhoneStateObserver<PairEventListener> {

	public IntEventMonitor(TelephonyInfo reporter) {
		super(reporter);
	}

	/**
	 * The superclass handles the state first, then each listener gets the state and the
	 * subscription ID.
	 */
	@Override
	public void onDataActivity2(int state) {
		super.onDataActivity2(state);
		for (PairEventListener observer : getListeners()) {
			observer.onIntPair(state, ((TelephonyInfo) monitor).subscriptionId);
		}
	}

	@Override
	public void onFirstListener() {
		startListening(PhoneStateListener.LISTEN_DATA_ACTIVITY);
	}

	@Override
	public void onLastListener() {
		stopListening(PhoneStateListener.LISTEN_DATA_ACTIVITY);
	}
}
