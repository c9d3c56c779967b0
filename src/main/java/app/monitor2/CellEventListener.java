/*
 * Cell callbacks from CellInfoMonitor.notifyListeners, each tagged with its subscription ID; every
 * sample also reaches onTelephonyEvent.
 */
package app.monitor2;

import app.telephony.cell.CellState;
import com.tm.cellinfo.CellSample;
import com.tm.radio.signal.SignalStrength2;

public interface CellEventListener {
	void onTelephonyEvent(CellSample entry, int subId);

	void onSignalEvent(SignalStrength2 signal, int subId);

	void onLocationEvent(CellState cellState, int subId);
}
