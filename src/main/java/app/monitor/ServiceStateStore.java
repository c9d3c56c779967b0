package app.monitor;

import android.annotation.SuppressLint;
import android.telephony.ServiceState;

import app.monitor2.ServiceStateListener;
import sdk.telephony.SubscriptionInfo2;
import com.tm.device.DeviceInfo;
import com.tm.radio.ServiceStateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores service state information for each sim slot
 */
public class ServiceStateStore implements ServiceStateListener
{
	@SuppressLint("UseSparseArrays")
	public Map<Integer, ServiceStateInfo> statesBySlot = new HashMap<>(2);

	@Override
	public void onServiceStateChanged(ServiceState state, int slot) {
		// Each change replaces the slot's entry, so only the latest state is kept.
		statesBySlot.put(slot, new ServiceStateInfo(state));
	}

	/**
	 * Get the most recent primary service state - based on device info.
	 */
	public ServiceStateInfo getPrimaryState() {
		return getStateForSlot(((SubscriptionInfo2) DeviceInfo.getSubscriptionInfo()).getPrimarySlot());
	}

	/**
	 * Get the most recent secondary service state - based on device info.
	 */
	public ServiceStateInfo getSecondaryState() {
		return getStateForSlot(((SubscriptionInfo2) DeviceInfo.getSubscriptionInfo()).getSecondarySlot());
	}

	/**
	 * Get the state for a given sim slot.
	 */
	public final ServiceStateInfo getStateForSlot(int slot) {
		// A slot with no entry falls back to the entry under -1. The result is null if neither
		// exists.
		if (statesBySlot.containsKey(slot))
			return statesBySlot.get(slot);
		// fall back to the state stored under slot -1
		return statesBySlot.get(-1);
	}
}
