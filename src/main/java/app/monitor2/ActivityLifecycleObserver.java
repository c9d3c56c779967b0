/*
 * Tracks whether the app has any started activity and pushes that foreground or background state
 * into its listeners, which must all be MeasurementManager instances. The first listener clears
 * the started-activity list and registers these lifecycle callbacks with the service's
 * Application, retrying every 200 ms while none is available. The last listener unregisters them
 * and cancels any pending retry. onActivityStarted and onActivityStopped share activityIds and
 * configurationChanging, so a stop followed by a start across a configuration change does not flip
 * the state.
 */
package app.monitor2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixvoza.ixnebex.runtime.IxneBexService;

import app.monitor.MeasurementManager;
import app.location.Clock;
import app.scheduler2.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActivityLifecycleObserver extends AbstractObservable<MonitorListener> implements Application.ActivityLifecycleCallbacks {
	/**
	 * Hash codes of activities counted as started; its size drives both the foreground and the
	 * background decision.
	 */
	public final List<Integer> activityIds = new ArrayList<>();

	/**
	 * Token for the newest scheduled retry; a retry re-registers only while it is still this
	 * value, so setting it to null in onLastListener ends the retry chain.
	 */
	private volatile Runnable pendingRegistration;

	private boolean configurationChanging;

	public ActivityLifecycleObserver() {
		this.name += ActivityLifecycleObserver.class.getName();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
	}

	@Override
	public void onFirstListener() {
		this.activityIds.clear();
		registerCallbacks();
	}

	public final synchronized void markBackground() {
		for (MonitorListener listener : getListeners()) {
			((MeasurementManager) listener).inForeground = false;
			((MeasurementManager) listener).faceTime.stop(Clock.now());
		}
	}

	@Override
	public void onLastListener() {
		if (IxneBexService.getApplicationFromService() != null) {
			IxneBexService.getApplicationFromService().unregisterActivityLifecycleCallbacks(this);
		}
		this.pendingRegistration = null;
		this.activityIds.clear();
	}

	public final synchronized void markForeground() {
		for (MonitorListener listener : getListeners()) {
			((MeasurementManager) listener).inForeground = true;
			((MeasurementManager) listener).faceTime.start(Clock.now());
		}
	}

	public final void registerCallbacks() {
		if (IxneBexService.getApplicationFromService() != null) {
			IxneBexService.getApplicationFromService().registerActivityLifecycleCallbacks(this);
		} else {
			// no application yet, retry shortly
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (ActivityLifecycleObserver.this.pendingRegistration == this) {
						ActivityLifecycleObserver.registerDelayed(ActivityLifecycleObserver.this);
					}
				}
			};
			this.pendingRegistration = runnable;
			Schedulers.getComputation().schedule(runnable, 200, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Starts caused by a configuration change are not recorded; a stop for one does not report background.
		if (!activity.isChangingConfigurations()) {
			this.activityIds.add(activity.hashCode());
		}
		// Example: a stop with a configuration change sets the flag, so the next start that brings
		// the list to one entry skips markForeground and clears the flag, and no new foreground
		// period begins.
		if (this.activityIds.size() == 1 && !this.configurationChanging) {
			markForeground();
		}
		this.configurationChanging = false;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The cast to Object selects List.remove(Object), so the hash code value is removed rather
		// than the element at that index.
		this.activityIds.remove((Object) activity.hashCode());
		if (this.activityIds.isEmpty()) {
			if (activity.isChangingConfigurations()) {
				this.configurationChanging = true;
			} else {
				markBackground();
			}
		}
	}

	public static void registerDelayed(ActivityLifecycleObserver al) {
		al.registerCallbacks();
	}
}
