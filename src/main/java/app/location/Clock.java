package app.location;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import app.monitor.MonitorController;
import com.tm.device.DeviceInfo;
import com.tm.telemetry.RunningProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static clock of the SDK and the few process/alarm helpers that go with it.
 *
 * Wall-clock readings (now, currentTimeMillis, currentTime, wallTime, wallTimeMillis,
 * timestampMillis, l, o) are System.currentTimeMillis(); elapsed readings (elapsedRealtime,
 * elapsed, elapsedMillis, elapsedTime, elapsedTimeMillis) are SystemClock.elapsedRealtime(), which
 * keeps counting in deep sleep; uptimeMillis does not. Alarms are set on the elapsed clock, so a
 * change of the wall clock does not move them.
 */
public final class Clock {

    private Clock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long wallTime() {
        return System.currentTimeMillis();
    }

    public static long wallTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long timestampMillis() {
        return System.currentTimeMillis();
    }

    public static long l() {
        return System.currentTimeMillis();
    }

    /** Wall time, for formatting with a DateFormat. */
    public static long o() {
        return System.currentTimeMillis();
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static long elapsed() {
        return SystemClock.elapsedRealtime();
    }

    public static long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }

    public static long elapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    public static long elapsedTimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    public static long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    /** Wall time of the last boot, the time base of the TrafficStats counters. */
    public static long getStartTime() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static int myUid() {
        return Process.myUid();
    }

    public static int getUid() {
        return Process.myUid();
    }

    /** The own uid, -1 when it cannot be read. */
    public static int getOwnUid() {
        try {
            return Process.myUid();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Processes of this app visible to the ActivityManager (newer releases report only the
     * caller's own processes); empty when there is no context or no manager.
     */
    public static List<RunningProcessInfo> getRunningProcesses() {
        List<RunningProcessInfo> result = new ArrayList<RunningProcessInfo>();
        Context context = DeviceInfo.getContext();
        if (context == null) {
            return result;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    result.add(new RunningProcessInfo(info));
                }
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return result;
    }

    public static boolean hasPermission(String permission) {
        Context context = DeviceInfo.getContext();
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fires the intent delayMillis from now (elapsed clock, wakes the device). On API 23+ the
     * alarm may also fire in Doze.
     */
    public static void scheduleAlarm(PendingIntent intent, long delayMillis) {
        AlarmManager am = alarmManager();
        if (am == null || intent == null) {
            return;
        }
        long at = SystemClock.elapsedRealtime() + delayMillis;
        if (Build.VERSION.SDK_INT >= 23) {
            am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, intent);
        } else {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, intent);
        }
    }

    /**
     * Fires the intent delayMillis from now, as exactly as the platform allows (used for call and
     * task timing).
     */
    public static void setAlarm(PendingIntent intent, long delayMillis) {
        AlarmManager am = alarmManager();
        if (am == null || intent == null) {
            return;
        }
        long at = SystemClock.elapsedRealtime() + delayMillis;
        if (Build.VERSION.SDK_INT >= 23) {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, intent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, intent);
        } else {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, intent);
        }
    }

    /** Repeats the intent every intervalMillis, first one interval from now (inexact). */
    public static void scheduleRepeating(PendingIntent intent, long intervalMillis) {
        AlarmManager am = alarmManager();
        if (am == null || intent == null) {
            return;
        }
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, intent);
    }

    private static AlarmManager alarmManager() {
        Context context = DeviceInfo.getContext();
        return context != null ? (AlarmManager) context.getSystemService(Context.ALARM_SERVICE) : null;
    }
}
