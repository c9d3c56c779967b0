/*
 * Spreads one listener registry over one child observable per SIM subscription, each built by the
 * factory from that subscription's TelephonyInfo. Adds, removes and clears go to every child, and
 * getListeners merges the children's lists without duplicates. The constructor builds the children
 * and then subscribes itself to hub.serviceMonitor, so the hub must have that field set first.
 */
package app.monitor2;

import sdk.telephony.TelephonyInfo;
import com.tm.device.DeviceInfo;
import com.tm.sim.SimInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompositeObservable<Observer extends Observable<Listener>, Listener> implements SimChangeListener, Observable<Listener> {
	public final List<Observer> observers = new ArrayList<>();
	public final ObserverFactory<Observer> factory;
	public final MonitorHub hub;
	
	public CompositeObservable(ObserverFactory<Observer> factory, MonitorHub hub) {
		this.factory = factory;
		this.hub = hub;
		initObservers();
		hub.serviceMonitor.addListener(this);
	}
	
	public final synchronized void loadObservers(ObserverFactory<Observer> f, List<SimInfo> simCards) {
		for (SimInfo simInfo : simCards) {
			// Appends without clearing; a rebuild has to empty observers first, as reset does.
			this.observers.add(f.create(DeviceInfo.getTelephony().forSubscription(simInfo.subscriptionId)));
		}
	}
	
	@Override
	public synchronized void removeListener(Listener listener) {
		for (Observable<Listener> observer : observers) {
			observer.removeListener(listener);
		}
	}
	
	public void reset() {
		synchronized (this) {
			// Takes the merged listeners before clear() detaches them, then rebuilds the children
			// for the current SIMs and re-attaches each listener.
			List<Listener> list = getListeners();
			clear();
			observers.clear();
			loadObservers(this.factory, DeviceInfo.getSubscriptions(hub).getSimInfos());
			for (Listener l : list) {
				addListener(l);
			}
		}
	}
	
	public final void initObservers() {
		synchronized (this) {
			loadObservers(this.factory, DeviceInfo.getSubscriptions(hub).getSimInfos());
		}
	}
	
	@Override
	public synchronized List<Listener> getListeners() {
		Set<Listener> hashSet = new HashSet<>();
		for (Observable<Listener> observer : observers) {
			hashSet.addAll(observer.getListeners());
		}
		// The HashSet drops listeners shared by several children, and their order is not kept.
		return new ArrayList<>(hashSet);
	}
	
	@Override
	public synchronized void addListener(Listener listener) {
		// With no subscriptions there are no children, so the listener is not stored anywhere.
		for (Observable<Listener> observer : observers) {
			observer.addListener(listener);
		}
	}
	
	@Override
	public synchronized void clear() {
		for (Observable<Listener> observer : observers) {
			observer.clear();
		}
	}
	
	public interface ObserverFactory<O> {
		O create(TelephonyInfo telephony);
	}
}
