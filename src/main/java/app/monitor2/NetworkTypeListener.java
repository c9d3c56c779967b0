/*
 * Receives the new network type each time NetworkTypeMonitor sees it change.
 */
package app.monitor2;

import com.tm.state.model.NetworkType;

public interface NetworkTypeListener {
	void onNetworkTypeChanged(NetworkType networkType);
}
