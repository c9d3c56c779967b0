package app.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Build checks of the host app.
 */
public final class BuildInfo {

    private BuildInfo() {
    }

    /** True when the app is a debuggable build; false for a null context. */
    public static boolean isDebuggable(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
