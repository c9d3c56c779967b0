/*
 * Watches one subscription's cell info and passes it to CellEventListener listeners as CellSample
 * objects tagged with that subscription ID. When coarse location permission is missing, it
 * registers with the location monitor instead, and onActive retries the request.
 * CellLocationMonitor and SignalStrengthMonitor also push samples through dispatchCellInfo and
 * notifyListeners. On single-SIM devices, SignalStrengthMonitor also updates cellData.
 */
package app.monitor2;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;

import app.util.TimeUtils;
import app.location.Clock;
import app.monitor.MonitorController;
import app.config.PermissionChecker;
import app.sdk.radio.model.CellData;
import sdk.telephony.TelephonyInfo;
import com.tm.cellinfo.CellSample;
import com.tm.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CellInfoMonitor extends PhoneStateObserver<CellEventListener> implements TelephonyListener, ServiceStateListener2, CellObserverMarker {
	/**
	 * Per-subscription cell selection state that SignalStrengthMonitor updates before it notifies
	 * this monitor's listeners.
	 */
	public final CellData cellData = new CellData();

	public CellInfoMonitor(TelephonyInfo monitor) {
		super(monitor);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onCellInfo(List<CellInfo> cellInfo) {
		super.onCellInfo(cellInfo);
		// The superclass still sees a null list; only the dispatch here is skipped.
		if (cellInfo == null) {
			return;
		}
		// Keeps only registered cells; if none remain, no sample is sent.
		List<CellInfo> cells = new ArrayList<>();
		for (CellInfo cIf : cellInfo) {
			if (cIf.isRegistered()) {
				cells.add(cIf);
			}
		}
		if (cells.isEmpty()) {
			return;
		}
		dispatchCellInfo(CellSample.Source.CELL_INFO, cells);
	}

	@Override
	public void onActive() {
		// Runs once the permission may exist; if it is still missing, requestCellInfo adds this
		// monitor to the location monitor again.
		MonitorController.instance.triggerManager.locationMonitor.removeListener(this);
		requestCellInfo();
	}

	@Override
	public void onInactive() {

	}

	@Override
	public void onFirstListener() {
		// Without a TelephonyInfo, nothing is requested and no trigger observables are joined.
		if (monitor == null) {
			return;
		}
		// Only multi-SIM devices on API 18 and later start cell info listening here; the other
		// cases only join the two trigger observables.
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2 && ((TelephonyInfo) monitor).isMultiSim()) {
			requestCellInfo();
		}

		MonitorController.instance.triggerManager.telephonyObservable.addListener(this);
		MonitorController.instance.triggerManager.simObservable.addListener(this);
	}

	@Override
	public void onLastListener() {
		// Uses the same API gate as the start. Removing this monitor from the location monitor
		// also ends any wait for permission.
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			stopListening(PhoneStateListener.LISTEN_CELL_INFO);
		}

		MonitorController.instance.triggerManager.telephonyObservable.removeListener(this);
		MonitorController.instance.triggerManager.simObservable.removeListener(this);
		MonitorController.instance.triggerManager.locationMonitor.removeListener(this);
	}

	@TargetApi(17)
	public final void requestCellInfo() {
		// Either listens directly or waits on the location monitor, whose onActive callback calls
		// this method again.
		if (MonitorController.getPermissionManager().isCoarseLocationGranted()) {
			startListening(PhoneStateListener.LISTEN_CELL_INFO);
		} else {
			MonitorController.instance.triggerManager.locationMonitor.addListener(this);
		}

	}

	@TargetApi(17)
	public final void dispatchCellInfo(CellSample.Source source, List<CellInfo> cellInfo) {
		// Below API 17 every sample uses one wall-clock time. From API 17 on, each cell's own
		// nanosecond timestamp is converted and used instead.
		long ts = Clock.now();
		for (CellInfo cell : cellInfo) {
			if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				ts = TimeUtils.nanosToWallTime(cell.getTimeStamp());
			}
			notifyListeners(new CellSample(ts, cell, source));
		}
	}

	/**
	 * Each listener gets a signal or a location callback chosen by source, then always
	 * onTelephonyEvent; CELL_INFO samples get only the latter.
	 */
	public void notifyListeners(CellSample sample) {
		for (CellEventListener cellObserver : getListeners()) {
			if (sample.source == CellSample.Source.SIGNAL_STRENGTH) {
				cellObserver.onSignalEvent(sample.signalStrength, ((TelephonyInfo) monitor).subscriptionId);
			}
			if (sample.source == CellSample.Source.CELL_LOCATION) {
				cellObserver.onLocationEvent(sample.location, ((TelephonyInfo) monitor).subscriptionId);
			}
			cellObserver.onTelephonyEvent(sample, ((TelephonyInfo) monitor).subscriptionId);
		}
	}
}
