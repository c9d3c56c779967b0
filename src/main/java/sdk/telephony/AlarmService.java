package sdk.telephony;

import android.content.Context;
import android.app.AlarmManager;

/**
 * Holds the AlarmManager of the context; it is fetched on first use of getManager() (null without a context).
 */
public class AlarmService {
    public Context context;
    public AlarmManager alarmManager;

    public AlarmService(final Context context) {
        this.context = context;
    }

    public AlarmManager getManager() {
        if (alarmManager == null && context != null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

    /** Same as getManager(). */
    public AlarmManager getAlarmManager() {
        return getManager();
    }

    /** Cancels the alarm of the intent; nothing happens without an AlarmManager. */
    public void cancel(final android.app.PendingIntent intent) {
        if (intent != null && getManager() != null) {
            alarmManager.cancel(intent);
        }
    }
}
