/*
 * Listens for one subscription's cell location and builds a CellState from it together with the
 * network operator PLMN, name and country. It forwards the result to listening CellInfoMonitor
 * instances that share the subscription ID. Multi-SIM devices get the registered cell list
 * instead, and single-SIM devices get a sample paired with the last stored signal. Without coarse
 * location permission, it waits on the location monitor until onActive retries.
 */
package app.monitor2;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

import app.telephony.cell.CellState;
import app.location.Clock;
import app.monitor.MonitorController;
import app.config.PermissionChecker;
import telemetry.util.TelemetryUtils;
import sdk.telephony.TelephonyInfo;
import com.tm.cellinfo.CellSample;
import com.tm.sim.OperatorInfo;

public class CellLocationMonitor extends PhoneStateObserver<CellObserverMarker> implements ServiceStateListener2 {

	public CellLocationMonitor(TelephonyInfo reporter) {
		super(reporter);
	}

	@Override
	public void onCellLocation(CellLocation location) {
		// The name and country code are only overwritten when the telephony source returns
		// non-null values.
		OperatorInfo _serv = new OperatorInfo(OperatorInfo.OperatorType.NETWORK);
		_serv.setPlmn(((TelephonyInfo) monitor).getNetworkOperator());
		String operatorName = ((TelephonyInfo) monitor).getNetworkOperatorName();
		if (operatorName != null) {
			_serv.operatorName = operatorName;
		}
		String countryCode = ((TelephonyInfo) monitor).getNetworkCountryIso();
		if (countryCode != null) {
			_serv.countryCode = countryCode;
		}

		CellState cellState = CellState.fromLocation(location, _serv);
		// Every listener is cast to CellInfoMonitor, and those on another subscription ID are
		// skipped.
		for (CellObserverMarker listener : getListeners()) {
			CellInfoMonitor observer = (CellInfoMonitor) listener;
			if (((TelephonyInfo) observer.monitor).subscriptionId != ((TelephonyInfo) monitor).subscriptionId) {
				continue;
			}
			// Multi-SIM devices send the registered cell list labelled CELL_LOCATION, and the
			// CellState built above is not used.
			if (((TelephonyInfo) observer.monitor).isMultiSim()) {
				if (observer.monitor == null) {
					continue;
				}
				observer.dispatchCellInfo(CellSample.Source.CELL_LOCATION, ((TelephonyInfo) observer.monitor).getRegisteredCellInfo());
				continue;
			}
			// Single-SIM devices get one sample pairing the latest signal kept by
			// SignalStrengthMonitor with the new CellState.
			observer.notifyListeners(new CellSample(Clock.now(),
					TelemetryUtils.getCurrentSignal(),
					cellState, CellSample.Source.CELL_LOCATION));
		}
	}

	@Override
	public void onActive() {
		MonitorController.instance.triggerManager.locationMonitor.removeListener(this);
		requestCellLocation();
	}

	@Override
	public void onInactive() {

	}

	@Override
	public void onFirstListener() {
		requestCellLocation();
	}

	@Override
	public void onLastListener() {
		// Also leaves the location monitor, in case the permission wait was still pending.
		stopListening(PhoneStateListener.LISTEN_CELL_LOCATION);
		MonitorController.instance.triggerManager.locationMonitor.removeListener(this);
	}

	/**
	 * We can either add listener or register it with event source
	 */
	public final void requestCellLocation() {
		if (MonitorController.getPermissionManager().isCoarseLocationGranted()) {
			startListening(PhoneStateListener.LISTEN_CELL_LOCATION);
		} else {
			MonitorController.instance.triggerManager.locationMonitor.addListener(this);
		}
	}
}
