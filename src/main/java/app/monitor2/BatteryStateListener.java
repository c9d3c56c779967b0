/*
 * Callbacks BatteryMonitor receives from its SimEvents source: level events and change events.
 */
package app.monitor2;

import com.tm.events.SimEvents;

public interface BatteryStateListener {
	void onBatteryLevel(SimEvents.Event battery);

	void onBatteryChanged(SimEvents.Event battery);

}
