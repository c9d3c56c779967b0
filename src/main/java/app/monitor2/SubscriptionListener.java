/*
 * Called by SubscriptionMonitor when SIM subscriptions change, either from the platform or through
 * fire().
 */
package app.monitor2;

public interface SubscriptionListener {
	void onSubscriptionsChanged();
}
