/*
 * Base for observables backed by a broadcast receiver. Subclasses pass a filter to registerFilter,
 * usually on the first listener, and handle intents in handleReceive. unregisterFilter removes the
 * same receiver instance and ignores the error when it was never registered.
 */
package app.monitor2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ReceiverRegistrar<Listener> extends AbstractObservable<Listener> {
	public Context context;

	/**
	 * A single receiver instance forwards to handleReceive, so the same object can later be
	 * unregistered.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleReceive(context, intent);
		}
	};

	public ReceiverRegistrar(Context context) {
		this.context = context;
	}

	public void registerFilter(IntentFilter filter) {
		// A null filter or context makes registration do nothing.
		if (null != filter && null != context) {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregisterFilter() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is swallowed so the call has no effect.
		try {
			if (null != context) {
				context.unregisterReceiver(receiver);
			}
		} catch (IllegalArgumentException iae) {
			// receiver was not registered
		}
	}

	public abstract void handleReceive(Context context, Intent intent);
}
