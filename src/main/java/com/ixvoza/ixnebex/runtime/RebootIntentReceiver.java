/*
 * Broadcast receiver that logs a reboot-start trace event, schedules a one-time alarm job on
 * Android O and newer, and increments a persisted reboot counter. Any exception is reported to the
 * monitor instead of being thrown.
 */
package com.ixvoza.ixnebex.runtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tm.device.DeviceInfo;
import com.tm.monitor.ServiceTraceRecorder;

import app.cache.PrefStore;
import app.monitor.MonitorController;
import app.scheduler.Scheduler;

public class RebootIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// If MonitorController.instance is null, this throws and the catch reports it, so
			// nothing below runs.
			MonitorController.instance.triggerSource.logTraceEvent(ServiceTraceRecorder.ServiceEvent.OnStartFromRebootIntent);
			// On Android O and newer, schedule a one-time job 40 seconds from now
			if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.O) {
				Scheduler scheduler = MonitorController.instance.alarmScheduler;
				if (scheduler != null) {
					scheduler.scheduleOnce(26031989, 40000L);
				}
			}
			// A missing key reads as 0, so the first reboot stores 1.
			int reboots = PrefStore.getInt2("reboot.number", 0) + 1;
			PrefStore.putInt("reboot.number", reboots);
			String message = "reboot counter " + reboots;
		}
		catch (Exception e) {
			MonitorController.reportException(e);
		}
	}
}
