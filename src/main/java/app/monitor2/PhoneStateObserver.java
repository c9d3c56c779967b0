/*
 * Adapts Android's PhoneStateListener callbacks to overridable hooks that subclasses fill in,
 * running every hook on the computation scheduler rather than on the thread that delivered the
 * callback. Each callback first calls its super method, then posts a runnable that hands the
 * captured arguments to the matching hook. startListening and stopListening keep the subscriptions
 * list in step with what the TelephonyInfo monitor is told to listen for, and ServiceStateObserver
 * calls them from its listener hooks.
 */
package app.monitor2;

import android.annotation.TargetApi;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import app.monitor.MonitorController;
import app.scheduler2.Schedulers;
import sdk.telephony.TelephonyInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class PhoneStateObserver<Listener> extends AbstractObservable<Listener> {
	/**
	 * A single listener object, passed to the monitor for every id in subscriptions.
	 */
	public PhoneStateListener phoneListener;
	public final TelephonyInfo monitor;
	/**
	 * Ids currently handed to the monitor, in insertion order and without duplicates;
	 * stopListening replays this list.
	 */
	public final List<Integer> subscriptions;
	
	public PhoneStateObserver(TelephonyInfo monitor) {
		this.subscriptions = new ArrayList<>();
		this.monitor = monitor;
		// Callback arguments are captured as final parameters so the posted runnables can still
		// read them after the callback returns.
		this.phoneListener = new PhoneStateListener() {
			@Override
			public void onCallForwardingIndicatorChanged(final boolean cfi) {
				super.onCallForwardingIndicatorChanged(cfi);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onCallForwardingChanged();
					}
				});
			}
			
			@Override
			public void onCallStateChanged(final int state, final String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onCallState(state, incomingNumber);
					}
				});
			}
			
			@Override
			@TargetApi(17)
			public void onCellInfoChanged(final List<CellInfo> cellInfo) {
				super.onCellInfoChanged(cellInfo);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onCellInfo(cellInfo);
					}
				});
			}

			@Override
			public void onCellLocationChanged(final CellLocation location) {
				super.onCellLocationChanged(location);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onCellLocation(location);
					}
				});
			}

			@Override
			public void onDataActivity(final int direction) {
				super.onDataActivity(direction);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onDataActivity2(direction);
					}
				});
			}

			// The state argument is not forwarded; the onDataStateChanged hook takes no
			// parameters.
			@Override
			public void onDataConnectionStateChanged(int state) {
				super.onDataConnectionStateChanged(state);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onDataStateChanged();
					}
				});
			}

			// The indicator value is not forwarded; onMessageWaitingChanged only learns that a
			// change happened, as with call forwarding above.
			@Override
			public void onMessageWaitingIndicatorChanged(final boolean mwi) {
				super.onMessageWaitingIndicatorChanged(mwi);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onMessageWaitingChanged();
					}
				});
			}

			@Override
			public void onServiceStateChanged(final ServiceState serviceState) {
				super.onServiceStateChanged(serviceState);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onServiceState(serviceState);
					}
				});
			}

			// The strength value is not forwarded to onSignalStrengthChanged2.
			@Override
			public void onSignalStrengthChanged(int strength) {
				super.onSignalStrengthChanged(strength);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onSignalStrengthChanged2();
					}
				});
			}
			
			@Override
			@TargetApi(17)
			public void onSignalStrengthsChanged(final SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onSignalStrengths(signalStrength);
					}
				});
			}

			// In this overload both state and networkType reach onDataConnection, unlike the
			// single-argument overload above.
			@Override
			public void onDataConnectionStateChanged(final int state, final int networkType) {
				super.onDataConnectionStateChanged(state, networkType);
				PhoneStateObserver.this.post(new Runnable() {
					@Override
					public void run() {
						PhoneStateObserver.this.onDataConnection(state, networkType);
					}
				});
			}
		};
	}

	public final void startListening(Integer subscriptionId) {
		// A duplicate id returns early; a null id is still recorded but never passed to the
		// monitor.
		if (subscriptions.indexOf(subscriptionId) > -1) {
			return;
		}
		subscriptions.add(subscriptionId);
		if (this.phoneListener != null && subscriptionId != null) {
			this.monitor.startListening(this.phoneListener, subscriptionId);
		}
	}

	public final void stopListening(Integer subscriptionId) {
		// An id that is not in the list changes nothing at the monitor.
		if (subscriptions.indexOf(subscriptionId) > -1) {
			// The Integer argument selects List.remove(Object), so the value is removed rather
			// than the element at that index.
			subscriptions.remove(subscriptionId);
			// stop everything, then listen again for the remaining entries
			this.monitor.startListening(this.phoneListener, 0);
			// Example: with [1, 2], stopping 1 leaves [2], so the monitor gets 0 and then 2.
			for (Integer integer : this.subscriptions) {
				this.monitor.startListening(this.phoneListener, integer);
			}
		}
	}

	public final void post(final Runnable r) {
		// Only a failure to schedule is caught here; an exception thrown later inside r runs on
		// the scheduler and is not reported by this method.
		try {
			Schedulers.getComputation().schedule((Runnable) new Runnable() {
				@Override
				public void run() {
					r.run();
				}
			});
		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}

	/**
	 * The hooks below do nothing by default; a subclass overrides only those it needs, and each
	 * one runs on the computation scheduler.
	 */
	public void onCallState(int state, String incomingNumber) {
	}

	public void onCallForwardingChanged() {
	}

	public void onDataStateChanged() {
	}

	public void onServiceState(ServiceState serviceState) {
	}

	public void onSignalStrengthChanged2() {
	}

	public void onCellLocation(CellLocation location) {
	}

	public void onMessageWaitingChanged() {
	}

	public void onDataActivity2(int direction) {
	}

	public void onSignalStrengths(SignalStrength signalStrength) {
	}

	public void onCellInfo(List<CellInfo> cellInfo) {
	}

	public void onDataConnection(int state, int networkType) {
	}
}
