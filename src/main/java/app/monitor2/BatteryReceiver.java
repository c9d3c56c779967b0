/*
 * Subscribes to battery-change broadcasts only while it has listeners, and passes each received
 * battery intent to every current listener. The filter is registered and unregistered through the
 * ReceiverRegistrar methods from the first-listener and last-listener hooks.
 */
package app.monitor2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.monitor.MonitorController;

public class BatteryReceiver extends ReceiverRegistrar<BatteryListener> {
	public BatteryReceiver(Context c) {
		super(c);
	}

	@Override
	public void onFirstListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.BATTERY_CHANGED");
		registerFilter(filter);
	}

	@Override
	public void onLastListener() {
		unregisterFilter();
	}

	@Override
	public void handleReceive(Context c, Intent i) {
		if (i != null) {
			// A null action or an exception from a listener is caught below and reported instead
			// of propagating.
			try {
				if (i.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
					notifyBatteryChanged(i);
				}
			} catch (Exception ex) {
				MonitorController.reportException(ex);
			}
		}
	}

	public final synchronized void notifyBatteryChanged(Intent batteryStatus) {
		for (BatteryListener bal : getListeners()) {
			bal.onBatteryChanged(batteryStatus);
		}
	}
}
