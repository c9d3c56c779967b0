package app.scheduler;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.location.Clock;
import app.monitor.MonitorController;

import telemetry.util.ByteCodec;

/**
 * Scheduler backed by {@link android.app.AlarmManager} for Android API levels below 26.
 *
 * <p>A dedicated {@link android.content.BroadcastReceiver} registered in {@link #schedulePeriodic}
 * or {@link #scheduleOnce} listens for the action returned by {@link #getAction()} and fires
 * matching events to the attached {@link Listener} instances. The pending intent is created once
 * and reused on later calls.
 */
public class AlarmScheduler extends Scheduler {
  public String actionName = null;
  public BroadcastReceiver receiver = null;

  // created on first use and reused afterwards
  public PendingIntent pendingIntent = null;

  public final String getAction() {
    if (actionName == null) {
      actionName = ByteCodec.resolve("alarm.service.update");
    }
    return actionName;
  }

  @Override
  public void schedulePeriodic(final int evt, final long timeout) {
    registerReceiver(timeout);
    Clock.scheduleAlarm(buildPendingIntent(true, evt), timeout);
  }

  @Override
  public void scheduleOnce(final int evt, final long timeout) {
    registerReceiver(timeout);
    Clock.scheduleAlarm(buildPendingIntent(false, evt), timeout);
  }

  @Override
  public void cancel() {
    if (receiver != null) {
      try {
        MonitorController.instance.context.unregisterReceiver(receiver);
      } catch (IllegalArgumentException e) {
      }
    }
  }

  // ------------------------------------
  // Implementation
  // ------------------------------------

  public final void registerReceiver(final long timeout) {
    if (receiver == null) {
      receiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
              if (intent != null) {
                if (intent.getAction().equals(getAction())) {
                  final int evt = intent.getIntExtra("EXTRA_ALARM_ID", 0);
                  fire(evt);
                  final boolean periodic = intent.getBooleanExtra("EXTRA_PERIODIC", false);
                  if (periodic) {
                    Clock.scheduleAlarm(buildPendingIntent(true, evt), timeout);
                  }
                }
              }
            }
          };
      IntentFilter intent = new IntentFilter();
      intent.addAction(getAction());
      MonitorController.instance.context.registerReceiver(receiver, intent);
    }
  }

  public final PendingIntent buildPendingIntent(final boolean periodic, final int evt) {
    if (pendingIntent == null) {
      Intent intent = new Intent(MonitorController.instance.context, AlarmScheduler.class);
      intent.setAction(getAction());
      intent.putExtra("EXTRA_ALARM_ID", evt);
      if (periodic) {
        intent.putExtra("EXTRA_PERIODIC", true);
      }
      pendingIntent =
          PendingIntent.getService(MonitorController.instance.context, 0, intent, 0);
    }
    return pendingIntent;
  }
}
