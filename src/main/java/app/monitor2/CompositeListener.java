/*
 * Resets every listener when SIM subscriptions change and takes no action on first or last
 * listener.
 */
package app.monitor2;

public class CompositeListener extends AbstractObservable<Listener> implements SubscriptionListener {

	@Override
	public void onFirstListener() {

	}

	@Override
	public void onLastListener() {

	}

	/**
	 * Each listener is cast to CompositeObservable and reset while holding this object's lock.
	 */
	@Override
	public void onSubscriptionsChanged() {
		synchronized (this) {
			for (Listener listener : getListeners()) {
				((CompositeObservable) listener).reset();
			}
		}
	}
}
