package app.core.telephony;

import android.app.AlarmManager;
import android.content.Context;

/**
 * Holds the AlarmManager for the auto-test task alarms.
 */
public class AlarmScheduler {

    public final AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        alarmManager = context != null ? (AlarmManager) context.getSystemService(Context.ALARM_SERVICE) : null;
    }

    public AlarmManager getAlarmManager() {
        return alarmManager;
    }
}
