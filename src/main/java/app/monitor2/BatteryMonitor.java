/*
 * Turns battery events into active or inactive signals for ServiceStateListener2 listeners, based
 * on permission checks. From API 23 on, the constructor registers a battery-changed receiver and
 * subscribes this object to a SimEvents source. The first listener starts a 5-second main-thread
 * timer that calls refreshAll, and the last listener cancels it. Battery broadcasts also call
 * refreshAll, but only while the EventSink state is ACTIVE and at most once per 20 seconds.
 */
package app.monitor2;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.core.events.EventSink;
import app.location.Clock;
import app.monitor.MonitorController;
import app.config.PermissionChecker;
import app.scheduler2.Cancelable;
import app.scheduler2.HandlerScheduler;
import app.scheduler2.Schedulers;
import sdk.telephony.NetworkPermissionSource;
import com.tm.device.DeviceInfo;
import com.tm.events.SimEvents;
import com.tm.state.StateMachine;

import java.util.concurrent.TimeUnit;

/**
 * Battery monitor.
 */
public class BatteryMonitor extends AbstractObservable<ServiceStateListener2> implements BatteryStateListener {
	/**
	 * Registered in the constructor for ACTION_BATTERY_CHANGED and throttled by its own
	 * lastTimestamp.
	 */
	public final BatteryReceiver batteryReceiver;
	public Context context;
	public final SimEvents batteryMonitor;
	/**
	 * Handle of the periodic refresh, replaced on each scheduleRefresh and cancelled through
	 * HandlerScheduler.HandlerTask.
	 */
	public Cancelable scheduledTask;
	public EventSink config;

	public BatteryMonitor(Context context, EventSink config) {
		batteryReceiver = new BatteryReceiver();
		this.context = context;
		batteryMonitor = new SimEvents(context);
		this.config = config;

		// Below API 23 neither the receiver nor the SimEvents subscription is set up, so only the
		// timer path can call refreshAll.
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.M) {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			this.context.registerReceiver(batteryReceiver, intentFilter);
			batteryMonitor.addListener(this);
		}
	}

	@Override
	public void onFirstListener() {
		scheduleRefresh();
	}

	@Override
	public void onBatteryLevel(SimEvents.Event event) {
		if (MonitorController.getPermissionManager().checkRequiredPermissions()) {
			return;
		}
		scheduleRefresh();
	}

	/**
	 * Does nothing unless the network permission source reports isAvailable; cancelling first
	 * keeps a single periodic task per monitor.
	 */
	public final void scheduleRefresh() {
		if (((NetworkPermissionSource) DeviceInfo.getNetworkPermissionSource()).isAvailable()) {
			cancelRefresh();
			// The refresh runs repeatedly on the main-thread scheduler with a 5-second period.
			scheduledTask = Schedulers.getMainThread().schedulePeriodically(new Runnable() {
				@Override
				public void run() {
					refreshAll();
				}
			}, 5L, TimeUnit.SECONDS);
		}
	}

	@Override
	public void onLastListener() {
		cancelRefresh();
	}

	public final void cancelRefresh() {
		if (scheduledTask != null) {
			((HandlerScheduler.HandlerTask) scheduledTask).cancel();
		}
	}

	/**
	 * The two checks are independent, so one call can send onInactive and then onActive to every
	 * listener; a true checkRequiredPermissions also stops the timer.
	 */
	public final void refreshAll() {
		if (MonitorController.getPermissionManager().checkRequiredPermissions()) {
			for (ServiceStateListener2 observer : getListeners()) {
				observer.onInactive();
			}
			cancelRefresh();
		}
		if (MonitorController.getPermissionManager().hasLocationPermissions()) {
			for (ServiceStateListener2 observer : getListeners()) {
				observer.onActive();
			}
		}
	}

	/**
	 * Static bridge the inner receiver uses to reach the enclosing monitor.
	 */
	public static void refreshFrom(BatteryMonitor main) {
		main.refreshAll();
	}

	@Override
	public void onBatteryChanged(SimEvents.Event battery) {
		// Only stops the timer; a later onBatteryLevel or a new first listener schedules it again.
		cancelRefresh();
	}

	@TargetApi(Build.VERSION_CODES.M)
	public final class BatteryReceiver extends BroadcastReceiver {
		public long lastTimestamp;

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				final String action = intent.getAction();
				// Broadcasts that arrive while the state is not ACTIVE return before touching
				// lastTimestamp, so they do not delay the next refresh.
				if (config.getState() != StateMachine.State.ACTIVE) {
					return;
				}
				if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
					// Example: lastTimestamp 0 and broadcasts at 30 s, 45 s and 51 s elapsed; 30 s
					// refreshes (30000 > 20000), 45 s is skipped (15000), 51 s refreshes (21000).
					long timestamp = Clock.elapsedRealtime();
					// refresh at most every 20 seconds
					if (Math.abs(timestamp - lastTimestamp) > 20000L) {
						lastTimestamp = timestamp;
						BatteryMonitor.refreshFrom(BatteryMonitor.this);
					}
				}
			} catch (Exception e) {
				// Reported rather than thrown, so a failing refresh does not escape onReceive.
				MonitorController.reportException(e);
			}
		}
	}
}
