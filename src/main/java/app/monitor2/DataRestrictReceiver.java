/*
 * Notifies listeners when the Data Saver background-restriction setting changes. The receiver is
 * registered for ACTION_RESTRICT_BACKGROUND_CHANGED on the first listener only when the permission
 * check passes, and it is unregistered on the last. Each broadcast calls refreshStatus on every
 * listener, cast to DataSaverMonitor.
 */
package app.monitor2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import device.DataSaverMonitor;
import app.monitor.MonitorController;

public class DataRestrictReceiver extends ReceiverRegistrar<BackgroundListener> {
	public DataRestrictReceiver(Context context) {
		super(context);

		name += DataRestrictReceiver.class.getName();
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			final String action = intent.getAction();
			String message = "onReceive: " + action;
			// A null action makes the switch throw, and the catch below reports it.
			switch (action) {
				case ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED:
					notifyBackgroundRestrict();
					break;
			}
		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}

	@Override
	public void onFirstListener() {
		// The receiver is registered only when checkRequiredPermissions (which refreshes the
		// permissions) returns true. Otherwise listeners hear no Data Saver changes.
		if (MonitorController.getPermissionManager().checkRequiredPermissions()) {
			registerFilter(new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED));
		}
	}

	@Override
	public void onLastListener() {
		// ReceiverRegistrar ignores the error when the first-listener check never registered the
		// receiver.
		unregisterFilter();
	}


	/**
	 * Holds this object's lock while iterating, so listeners are notified one broadcast at a time.
	 */
	public final void notifyBackgroundRestrict() {
		synchronized (this) {
			for (BackgroundListener listener : getListeners()) {
				((DataSaverMonitor) listener).refreshStatus();
			}
		}
	}
}
