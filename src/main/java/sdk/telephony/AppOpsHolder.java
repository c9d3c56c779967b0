package sdk.telephony;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * Holds a context and its AppOpsManager; the manager starts null and is fetched by the user
 * (PermissionChecker) on first need.
 */
public class AppOpsHolder {
    public Context context;
    public AppOpsManager appOpsManager;

    public AppOpsHolder(final Context context) {
        this.context = context;
    }
}
