package sdk.telephony;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.packages.PackageSnapshot;

/**
 * Resolves uids and package names to names for the traffic reports. The special uids of the
 * network statistics get fixed names: -4 removed apps, -5 tethering.
 */
public class CellNameResolver {
    /** NetworkStats uid of traffic of uninstalled apps. */
    public static final int UID_REMOVED = -4;
    /** NetworkStats uid of tethering traffic. */
    public static final int UID_TETHERING = -5;

    public Context context;
    public PackageManager packageManager;

    public CellNameResolver(final Context context) {
        this.context = context;
    }

    public PackageManager getPackageManager() {
        if (packageManager == null && context != null) {
            packageManager = context.getPackageManager();
        }
        return packageManager;
    }

    /** Package name of a uid (PackageManager.getNameForUid), or a fixed name for special uids. */
    public String getNameForUid(final int uid) {
        if (uid == UID_REMOVED) {
            return "Removed Apps";
        }
        if (uid == UID_TETHERING) {
            return "Tethering";
        }
        String name = null;
        if (getPackageManager() != null) {
            name = packageManager.getNameForUid(uid);
        }
        return name != null ? name : String.valueOf(uid);
    }

    /** Package name of the uid; for a shared uid the first of its packages. */
    public String resolveName(final int uid) {
        if (uid >= 0 && getPackageManager() != null) {
            String[] packages = packageManager.getPackagesForUid(uid);
            if (packages != null && packages.length > 0) {
                return packages[0];
            }
        }
        return getNameForUid(uid);
    }

    /**
     * The installed application as a snapshot with uid and readable label.
     * Throws NameNotFoundException when it is not installed.
     */
    public PackageSnapshot getAppInfo(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
        if (getPackageManager() == null) {
            throw new PackageManager.NameNotFoundException(packageName);
        }
        ApplicationInfo info = packageManager.getApplicationInfo(packageName, flags);
        CharSequence label = packageManager.getApplicationLabel(info);
        return new PackageSnapshot(info.uid, packageName, 0, label != null ? label.toString() : packageName);
    }
}
