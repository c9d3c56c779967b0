package sdk.telephony;

import android.content.Context;
import android.app.ActivityManager;

/**
 * Holds the ActivityManager of the context; it is fetched on first use of getActivityManager() (null without a context).
 */
public class ActivityManagerWrapper {
    public Context context;
    public ActivityManager activityManager;

    public ActivityManagerWrapper(final Context context) {
        this.context = context;
    }

    public ActivityManager getActivityManager() {
        if (activityManager == null && context != null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }
}
