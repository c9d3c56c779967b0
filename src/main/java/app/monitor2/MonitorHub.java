/*
 * Creates and holds every event source the monitoring code subscribes to, so other code reaches
 * them all through one object. The seven telephony observables are each either a
 * CompositeObservable with one child per SIM subscription, when TelemetryUtils.hasCapability() is
 * true, or a single monitor on the default TelephonyInfo. The remove methods only forward a
 * listener to the removeListener of the matching field.
 */
package app.monitor2;

import android.content.Context;

import app.core.events.EventSink;
import telemetry.util.TelemetryUtils;
import com.tm.device.DeviceInfo;
import com.tm.events.SimEvents;

public class MonitorHub {
	
	public CompositeListener serviceMonitor;
	public BatteryMonitor locationMonitor;
	public PackageReceiver packages;
	public Observable<DataEventListener> dataObservable;
	public PowerSaveReceiver powerSave;
	public WifiStateReceiver deviceInfo;
	public NetworkTypeMonitor networkType;
	public ActivityLifecycleObserver activityLifecycle;
	public PollingMonitor pollingMonitor;
	public BatteryReceiver batteryReceiver;
	public DataRestrictReceiver batteryMonitor;
	public SubscriptionMonitor processMonitor;
	public SimEvents signalMonitor;
	public VolteSscReceiver storage;
	public Observable<PairEventListener> signalObservable;
	public Observable<ServiceStateListener> serviceStateObservable;
	public Observable<CellObserverMarker> simObservable;
	public Observable<TripleEventListener> cellObservable;
	public Observable<CellEventListener> locationObservable;
	public Observable<TelephonyListener> telephonyObservable;
	
	/**
	 * BatteryReceiver, PackageReceiver and PowerSaveReceiver build and register their intent
	 * filters only when a first listener arrives, so creating them here does not subscribe to any
	 * broadcast.
	 */
	public MonitorHub(Context context, EventSink eventSink) {
		this.deviceInfo = new WifiStateReceiver(context);
		this.processMonitor = new SubscriptionMonitor();
		this.pollingMonitor = new PollingMonitor();
		this.locationMonitor = new BatteryMonitor(context, eventSink);
		this.powerSave = new PowerSaveReceiver(context);
		this.batteryReceiver = new BatteryReceiver(context);
		this.signalMonitor = new SimEvents(context);
		this.networkType = new NetworkTypeMonitor();
		this.packages = new PackageReceiver(context);
		this.batteryMonitor = new DataRestrictReceiver(context);
		this.activityLifecycle = new ActivityLifecycleObserver();
		// Must be set before the CompositeObservable branches below, whose constructors call
		// hub.serviceMonitor.addListener and would fail on a null field.
		this.serviceMonitor = new CompositeListener();
		this.storage = new VolteSscReceiver(context);
		// Each pair below picks its type by calling hasCapability again; a composite receives this
		// hub so it can read the current SIM list and reach serviceMonitor.
		this.locationObservable = TelemetryUtils.hasCapability() ?
				new CompositeObservable<>(new CellInfoFactory(), this) :
				new CellInfoMonitor(DeviceInfo.getTelephony());
		this.telephonyObservable = TelemetryUtils.hasCapability() ?
				new CompositeObservable<>(new SignalStrengthFactory(), this) :
				new SignalStrengthMonitor(DeviceInfo.getTelephony());
		this.signalObservable = TelemetryUtils.hasCapability() ?
				new CompositeObservable<>(new SignalQualityFactory(), this) :
				new IntEventMonitor(DeviceInfo.getTelephony());
		this.simObservable = TelemetryUtils.hasCapability() ?
				new CompositeObservable<>(new CellLocationFactory(), this) :
				new CellLocationMonitor(DeviceInfo.getTelephony());
		this.cellObservable = TelemetryUtils.hasCapability() ?
				new CompositeObservable<>(new CellObserverFactory(), this) :
				new TripleEventMonitor(DeviceInfo.getTelephony());
		this.serviceStateObservable = TelemetryUtils.hasCapability() ?
				new CompositeObservable<>(new ServiceStateObserverFactory(), this) :
				new ServiceStateObserver(DeviceInfo.getTelephony());
		this.dataObservable = TelemetryUtils.hasCapability() ?
				new CompositeObservable<>(new DataObserverFactory(), this) :
				new DataEventNotifier(DeviceInfo.getTelephony());
	}
	
	/**
	 * Each remove method forwards to whichever implementation the constructor chose, so with a
	 * composite the listener leaves every per-SIM child.
	 */
	public void removeSignalListener(PairEventListener listener) {
		this.signalObservable.removeListener(listener);
	}
	
	public void removeBatteryListener(BatteryListener listener) {
		this.batteryReceiver.removeListener(listener);
	}
	
	public void removeNetworkListener(BatteryStateListener listener) {
		// Network listeners are detached from the SimEvents instance held in signalMonitor.
		this.signalMonitor.removeListener(listener);
	}
	
	public void removeCellListener(TripleEventListener listener) {
		this.cellObservable.removeListener(listener);
	}
	
	public void removeServiceStateListener(ServiceStateListener listener) {
		this.serviceStateObservable.removeListener(listener);
	}
	
	public void removeDataListener(DataEventListener listener) {
		this.dataObservable.removeListener(listener);
	}
}
