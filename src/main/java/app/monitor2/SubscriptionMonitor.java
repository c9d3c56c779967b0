/*
 * Relays platform subscription-change callbacks to its listeners, from API 22 on. The platform
 * listener is added on the first listener and removed on the last. Both steps need a subscription
 * source with a manager, plus phone state permission or carrier privileges. The checks run again
 * at removal, so removal is skipped if they fail at that time. Exceptions are reported.
 */
package app.monitor2;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.SubscriptionManager;

import app.monitor.MonitorController;
import app.config.PermissionChecker;
import sdk.telephony.SubscriptionInfo2;
import sdk.telephony.TelephonyInfo;
import sdk.telephony.SubscriptionInfo2;
import com.tm.device.DeviceInfo;

/**
 * Monitors subscription status.
 */
public class SubscriptionMonitor extends AbstractObservable<SubscriptionListener> {
	/**
	 * Stays null below API 22, where the constructor returns early.
	 */
	public SubscriptionManager.OnSubscriptionsChangedListener subscriptionListener;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	public SubscriptionMonitor() {
		if (DeviceInfo.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP_MR1) {
			return;
		}
		subscriptionListener = new SubscriptionManager.OnSubscriptionsChangedListener() {
			@Override
			public void onSubscriptionsChanged() {
				for (SubscriptionListener observer : getListeners()) {
					observer.onSubscriptionsChanged();
				}
			}
		};
	}

	/** Tells every listener that the SIM subscriptions changed (also when found by polling). */
	public void fire() {
		for (SubscriptionListener observer : getListeners()) {
			observer.onSubscriptionsChanged();
		}
	}

	@Override
	public void onFirstListener() {
		// API 21 and below match the constructor's early return, so a null callback is never
		// added.
		if (DeviceInfo.getSdkVersion() <= 21) {
			return;
		}

		SubscriptionInfo2 subscription = DeviceInfo.getSubscriptionSource();
		if (subscription == null) {
			return;
		}

		try {
			if (((SubscriptionInfo2) subscription).getManager() == null) {
				return;
			}
			// Registration goes ahead when either phone state permission is granted or the
			// telephony source has carrier privileges.
			if (!MonitorController.getPermissionManager().isPhoneStateGranted() && !((TelephonyInfo) DeviceInfo.getTelephonySource()).hasCarrierPrivileges()) {
				//we do not have permissions
				return;
			}
			((SubscriptionInfo2) subscription).manager.addOnSubscriptionsChangedListener(subscriptionListener);
		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}

	@Override
	public void onLastListener() {
		// Uses the same API gate as onFirstListener.
		if (DeviceInfo.getSdkVersion() <= 21) {
			return;
		}

		SubscriptionInfo2 subscription = DeviceInfo.getSubscriptionSource();
		if (subscription == null) {
			return;
		}
		try {
			if (((SubscriptionInfo2) subscription).getManager() == null) {
				return;
			}
			if (!MonitorController.getPermissionManager().isPhoneStateGranted() && !((TelephonyInfo) DeviceInfo.getTelephonySource()).hasCarrierPrivileges()) {
				//we do not have permissions
				return;
			}
			((SubscriptionInfo2) subscription).manager.removeOnSubscriptionsChangedListener(subscriptionListener);
		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}
}
