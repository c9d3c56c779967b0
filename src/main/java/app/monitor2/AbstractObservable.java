/*
 * Keeps a synchronized list of distinct, non-null listeners and wraps its use with two subclass
 * hooks. onFirstListener runs inside addListener before the first listener is stored, so the count
 * is still zero there. onLastListener runs whenever removeListener leaves the list empty, even if
 * the listener was not in it, and on every clear.
 */
package app.monitor2;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractObservable<Listener> implements Observable<Listener> {
	public String name = "RO.OBSERVABLE." + getClass().getSimpleName();
	public final List<Listener> listeners = new ArrayList<>();
	
	@Override
	public synchronized void addListener(final Listener listener) {
		if (null == listener) {
			return;
		}
		if (listenerCount() == 0) {
			onFirstListener();
		}
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}
	
	public abstract void onFirstListener();
	
	@Override
	public synchronized void removeListener(final Listener listener) {
		this.listeners.remove(listener);
		if (listenerCount() == 0) {
			onLastListener();
		}
	}
	
	public synchronized int listenerCount() {
		return this.listeners.size();
	}
	
	public abstract void onLastListener();
	
	@Override
	public synchronized List<Listener> getListeners() {
		return new ArrayList<>(this.listeners);
	}
	
	@Override
	public synchronized void clear() {
		this.listeners.clear();
		onLastListener();
	}
}
