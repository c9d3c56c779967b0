/*
 * Receives each service-state change together with the subscriptionId of the monitor that produced
 * it.
 */
package app.monitor2;

import android.telephony.ServiceState;

public interface ServiceStateListener {
	void onServiceStateChanged(ServiceState serviceState, int i);
}
