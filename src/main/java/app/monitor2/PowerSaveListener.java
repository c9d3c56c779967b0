/*
 * Receives idle-mode and power-save-mode state changes from PowerSaveReceiver.
 */
package app.monitor2;

import com.tm.events.state.DeviceState;
import com.tm.events.state.SessionState;

public interface PowerSaveListener {
	void onIdleModeChanged(DeviceState deviceState);
	
	void onPowerSaveModeChanged(SessionState sessionState);
}
