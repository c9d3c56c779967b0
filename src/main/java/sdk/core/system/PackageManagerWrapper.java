package sdk.core.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;

import app.packages.PackageSnapshot;
import sdk.core.system.api.PackageManagerApi;

/**
 * Wraps the PackageManager; lookups return PackageSnapshot records.
 */
public class PackageManagerWrapper implements PackageManagerApi {
    public Context context;
    public PackageManager packageManager;

    public PackageManagerWrapper(final Context context) {
        this.context = context;
    }

    /** The PackageManager, fetched on first use; null without a context. */
    public PackageManager getPackageManager() {
        if (packageManager == null && context != null) {
            packageManager = context.getPackageManager();
        }
        return packageManager;
    }

    /** Snapshot of an installed package; null when it is not installed. */
    public PackageSnapshot getPackageInfo(final String packageName) {
        return getPackageInfo(packageName, 0);
    }

    /**
     * Snapshot of an installed package read with the given PackageManager flags; with
     * GET_PERMISSIONS its requested permissions are filled. Null when it is not installed.
     */
    public PackageSnapshot getPackageInfo(final String packageName, final int flags) {
        PackageManager pm = getPackageManager();
        if (pm == null) {
            return null;
        }
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        PackageSnapshot snapshot = new PackageSnapshot();
        snapshot.packageName = info.packageName;
        snapshot.versionCode = info.versionCode;
        if (info.applicationInfo != null) {
            snapshot.uid = info.applicationInfo.uid;
            CharSequence label = pm.getApplicationLabel(info.applicationInfo);
            snapshot.label = label != null ? label.toString() : "";
        }
        snapshot.permissions = info.requestedPermissions != null
                ? new ArrayList<>(Arrays.asList(info.requestedPermissions)) : new ArrayList<String>();
        return snapshot;
    }

    /** The ApplicationInfo of an installed package. */
    public ApplicationInfo getApplicationInfo(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        if (pm == null) {
            throw new PackageManager.NameNotFoundException(packageName);
        }
        return pm.getApplicationInfo(packageName, flags);
    }
}
