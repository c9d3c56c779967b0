/*
 * Android service that keeps a static handle to its running instance, tracks whether a
 * carrier-service bind is active, and logs each lifecycle callback to the monitor's trace recorder
 * when a MonitorController exists. It can be started as a sticky service or bound through a
 * connection whose callbacks do nothing. On destroy it also stops monitor tracking and schedules
 * the session stop. On trim memory it increments a counter on the session tracker.
 */
package com.ixvoza.ixnebex.runtime;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.tm.monitor.ServiceTraceRecorder;

import app.monitor.MeasurementManager;
import app.monitor.MonitorController;
import app.monitor.SessionTracker;

public class IxneBexService extends Service {

	/**
	 * Set in the constructor and not cleared by this class, so it can still refer to a destroyed
	 * service.
	 */
	public static IxneBexService instance;
	/**
	 * Written only by onBind and onUnbind, and only for carrier intents.
	 */
	public static boolean carrierBound;

	public static ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName componentName, IBinder binder) {
			// Nothing to do
		}

		public void onServiceDisconnected(ComponentName componentName) {
			// Nothing to do
		}
	};

	/**
	 * Test if an intent is about the carrier service
	 * @param intent the main intent
	 * @return true if it is about the carrier
	 */
	public static boolean isCarrierIntent(final Intent intent) {
		// A null action returns false instead of throwing.
		return intent.getAction() != null && intent.getAction().equals("android.service.carrier.CarrierService");
	}

	/**
	 * Binds to this service
	 * @param context the context to bind from
	 */
	public static void bind(Context context) {
		Intent intent = new Intent(context, IxneBexService.class);
		// BIND_AUTO_CREATE creates the service if needed and keeps it alive while the binding is
		// held.
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * @return the application of the running service, or null if none exists
	 */
	public static Application getApplicationFromService() {
		return instance != null ? instance.getApplication() : null;
	}

	/**
	 * Indicates if the carrier service is bound
	 */
	public static boolean isCarrierServiceBound() {
		return carrierBound;
	}

	public static void start(Context context) {
		context.startService(new Intent(context, IxneBexService.class));
	}

	public IxneBexService() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dispatchLifecycle(ServiceTraceRecorder.ServiceEvent.OnCreate);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dispatchLifecycle(ServiceTraceRecorder.ServiceEvent.OnDestroy);
		// Each step is null-checked, so destroying without a controller or session only logs the
		// event.
		if (MonitorController.instance != null) {
			MonitorController.instance.stopTracking();
			MeasurementManager measurementManager = MonitorController.instance.session;
			if(measurementManager != null) {
				measurementManager.scheduleStop();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		dispatchLifecycle(ServiceTraceRecorder.ServiceEvent.OnLowMemory);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		dispatchLifecycle(ServiceTraceRecorder.ServiceEvent.OnStartCommand);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		dispatchLifecycle(ServiceTraceRecorder.ServiceEvent.OnTaskRemoved);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if(MonitorController.instance != null) {
			SessionTracker sessionTracker = MonitorController.instance.eventHandler;
			if (sessionTracker != null) {
				// Counts trim-memory callbacks of every level.
				sessionTracker.mpCount++;
			}
		}
		dispatchLifecycle(ServiceTraceRecorder.ServiceEvent.OnTrimMemory);
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (isCarrierIntent(intent)) {
			carrierBound = true;
		}
		// A new plain Binder per bind, exposing no methods to the client.
		return new Binder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (isCarrierIntent(intent)) {
			carrierBound = false;
		}
		// The default returns false, so onRebind is not called on a later bind.
		return super.onUnbind(intent);
	}

	/**
	 * Records a lifecycle event of this service.
	 * @param serviceEvent the lifecycle event
	 */
	public final void dispatchLifecycle(ServiceTraceRecorder.ServiceEvent serviceEvent) {
		if (MonitorController.instance != null) {
			MonitorController.instance.triggerSource.logTraceEvent(serviceEvent);
		}
	}

}
