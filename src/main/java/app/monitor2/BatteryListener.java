/*
 * Receives each battery-change broadcast intent that BatteryReceiver hands to its subscribers.
 */
package app.monitor2;

import android.content.Intent;

public interface BatteryListener {
	void onBatteryChanged(Intent intent);
}
