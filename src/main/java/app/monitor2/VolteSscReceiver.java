/*
 * Listens on the in-process LocalBroadcastManager and records state strings into the current call
 * of each listener, cast to CallTracker. Two actions are registered, but only the first is
 * handled. Each such broadcast must carry both extras. Its timestamp and SSI value are stored in
 * the call's timeline map.
 */
package app.monitor2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.monitor.MonitorController;
import app.telemetry.cell.CallRecord;
import com.tm.m.calls.CallTracker;

import java.util.List;
import java.util.TreeMap;

public class VolteSscReceiver extends ReceiverRegistrar<Observer> {
	public VolteSscReceiver(Context context) {
		super(context);
	}

	@Override
	public void handleReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			final String action = intent.getAction();
			if (action == null) {
				return;
			}
			// A broadcast without extras is dropped before the action is checked.
			if (intent.getExtras() == null) {
				return;
			}

			if (action.equals("com.ro.tmc.volte.ssc")) {
				if (!intent.hasExtra("EXTRA_VOLTE_SSI") || !intent.hasExtra("EXTRA_VOLTE_TIMESTAMP")) {
					return;
				}
				String ssi = intent.getStringExtra("EXTRA_VOLTE_SSI");
				// A missing string value is stored as the text "null", so the entry still records
				// the time.
				if (ssi == null) {
					ssi = "null";
				}
				// Defaults to 0 only if the extra is present but not a long; the hasExtra check
				// above already requires the key.
				long timestamp = intent.getLongExtra("EXTRA_VOLTE_TIMESTAMP", 0);

				// A listener that is not a CallTracker throws on access, and the catch below
				// reports it.
				for (CallTracker listener : (List<CallTracker>) (List) getListeners()) {
					CallRecord currentEvent = listener.currentCall;
					// Listeners with no call in progress are skipped.
					if (currentEvent == null) {
						continue;
					}
					if (currentEvent.timeline == null) {
						currentEvent.timeline = new TreeMap<>();
					}
					// The TreeMap keeps entries ordered by timestamp, and a repeated timestamp
					// overwrites the earlier value.
					currentEvent.timeline.put(timestamp, ssi);
				}
			}
		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}

	@Override
	public void onFirstListener() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ro.tmc.volte.ssc");
		// This action is registered, but handleReceive takes no action for it.
		intentFilter.addAction("com.ro.tmc.tc");
		LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(context);
		bcm.registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onLastListener() {
		LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(context);
		// Uses the same receiver instance that onFirstListener registered.
		bcm.unregisterReceiver(receiver);
	}
}
