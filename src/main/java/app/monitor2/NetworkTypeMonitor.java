/*
 * Re-reads the network type from MonitorController's counters whenever a cell-location,
 * battery-intent or battery-level event arrives, and notifies listeners only when the value
 * differs from the cached one. While it has listeners it subscribes itself to three hub sources
 * taken from MonitorController.instance.triggerManager. With no hub it never subscribes and
 * receives no events.
 */
package app.monitor2;

import android.content.Intent;

import app.telephony.cell.CellState;
import app.monitor.MonitorController;
import com.tm.cellinfo.CellSample;
import com.tm.events.SimEvents;
import com.tm.state.model.NetworkType;
import com.tm.radio.signal.SignalStrength2;

public class NetworkTypeMonitor extends AbstractObservable<NetworkTypeListener>
		implements BatteryListener, CellEventListener, BatteryStateListener {
	public NetworkType networkType = NetworkType.UNKNOWN;

	@Override
	public void onFirstListener() {
		// Seeding the cache here means the first event after subscribing reports only a real
		// change.
		this.networkType = MonitorController.instance.counters.getNetworkType();
		MonitorHub hub = MonitorController.instance.triggerManager;
		if (hub != null) {
			hub.locationObservable.addListener(this);
			hub.batteryReceiver.addListener(this);
			hub.signalMonitor.addListener(this);
		}
	}

	@Override
	public void onLastListener() {
		MonitorHub hub = MonitorController.instance.triggerManager;
		if (hub != null) {
			hub.locationObservable.removeListener(this);
			hub.batteryReceiver.removeListener(this);
			hub.signalMonitor.removeListener(this);
		}
	}

	public final void refreshNetworkType() {
		try {
			NetworkType networkType = MonitorController.instance.counters.getNetworkType();
			// Example: with UNKNOWN cached and the counters returning another type, the cache
			// updates and each listener is told once; a later event returning the same type
			// notifies nobody.
			if (this.networkType != networkType) {
				this.networkType = networkType;
				for (NetworkTypeListener listener : getListeners()) {
					listener.onNetworkTypeChanged(networkType);
				}
			}
		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}

	@Override
	public void onSignalEvent(SignalStrength2 signalStrength, int i) {
	}

	@Override
	public void onLocationEvent(CellState cellState, int i) {
		refreshNetworkType();
	}

	@Override
	public void onTelephonyEvent(CellSample cellSample, int i) {
	}

	@Override
	public void onBatteryLevel(SimEvents.Event batteryEvent) {
		refreshNetworkType();
	}

	@Override
	public void onBatteryChanged(SimEvents.Event batteryEvent) {
	}

	@Override
	public void onBatteryChanged(Intent batteryIntent) {
		refreshNetworkType();
	}
}
