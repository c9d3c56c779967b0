/*
 * Listens for one subscription's signal strengths and stores each reading in TelemetryUtils, where
 * CellLocationMonitor picks it up. It forwards the reading to listening CellInfoMonitor instances
 * on the same subscription ID. Multi-SIM devices get the registered cell list instead. Single-SIM
 * devices update the listener's cellData, then get a sample built from its chosen current signal.
 */
package app.monitor2;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import app.location.Clock;
import app.monitor.MonitorController;
import app.sdk.radio.model.CellData;
import sdk.telephony.TelephonyInfo;
import com.tm.cellinfo.CellSample;
import com.tm.cellinfo.location.CellIdentity;
import com.tm.radio.signal.SignalStrength2;
import telemetry.util.TelemetryUtils;

public class SignalStrengthMonitor extends PhoneStateObserver<TelephonyListener> {

	public SignalStrengthMonitor(TelephonyInfo reporter) {
		super(reporter);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onSignalStrengths(SignalStrength strength) {
		super.onSignalStrengths(strength);
		try {
			// If conversion fails, the exception is reported and neither the stored signal nor any
			// listener is updated.
			SignalStrength2 signal = SignalStrength2.fromSignalStrength(strength);
			// Kept as the current reading for TelemetryUtils.getCurrentSignal.
			TelemetryUtils.currentSignal = signal;
			String message = "update signal level: " + signal.getDbm() + " dBm";
			dispatchSignal(signal);
		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}

	@Override
	public void onFirstListener() {
		startListening(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	@Override
	public void onLastListener() {
		stopListening(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	public void dispatchSignal(SignalStrength2 signal) {
		for (TelephonyListener listener : getListeners()) {
			// Every listener is cast to CellInfoMonitor, and only those sharing this subscription
			// ID are served.
			CellInfoMonitor observer = (CellInfoMonitor) listener;
			if (((TelephonyInfo) observer.monitor).subscriptionId != ((TelephonyInfo) monitor).subscriptionId) {
				continue;
			}
			if (((TelephonyInfo) observer.monitor).isMultiSim()) {
				// several SIMs: report the registered cells instead of the single signal
				if (observer.monitor == null) {
					continue;
				}
				observer.dispatchCellInfo(CellSample.Source.SIGNAL_STRENGTH, ((TelephonyInfo) observer.monitor).getRegisteredCellInfo());
				continue;
			}
			// The signal becomes current when it matches the primary cell or matches neither cell.
			// Example: a reading that matches only the secondary cell leaves the previous current
			// signal in place.
			CellData cell = observer.cellData;
			cell.update(signal, cell.primary);
			//select cell for single sim
			CellIdentity identity = signal.cell.identity;
			if (cell.primary.matches(identity) || !cell.primary.matches(identity) && !cell.secondary.matches(identity)) {
				cell.current = signal;
			}
			// The registered cells are refreshed before the sample is built, so the feature info
			// and the current signal go out together.
			cell.updateCells(((TelephonyInfo) observer.monitor).getRegisteredCellInfo());
			observer.notifyListeners(new CellSample(Clock.now(), cell.current, MonitorController.getFeatureInfo(observer.monitor), CellSample.Source.SIGNAL_STRENGTH));
		}
	}
}
