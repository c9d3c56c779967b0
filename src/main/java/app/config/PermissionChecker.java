package app.config;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.cache.PrefStore;
import sdk.telephony.AppOpsHolder;
import sdk.core.system.PackageManagerWrapper;
import app.location.Clock;
import app.packages.PackageSnapshot;
import app.packages.PackageSnapshot;
import app.monitor.MonitorController;
import app.monitor.TrafficStatsReader;
import com.tm.prefs.store.SettingsStore;
import com.tm.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and keeps track of application permissions.
 */
public class PermissionChecker implements Dumpable {

    /** The application context */
    public final Context context;

    /** Used to note if the app has the READ_CALL_LOG permissions */
    public boolean callLogGranted = false;

    /** Used to note if the app has the READ_PHONE_STATE permissions */
    public boolean phoneStateGranted = false;

    /** Used to note if the app has the WAKE_LOCK permissions */
    public boolean wakeLockGranted = false;

    /** Used to note if the app has the READ_LOGS permissions; reset to false on every refresh */
    public boolean logsGranted = false;

    /** Used to note if the app has the ACCESS_BACKGROUND_LOCATION permission */
    public boolean backgroundLocationGranted = false;

    /** Used to note if the app has the ACCESS_COARSE_LOCATION permissions */
    public boolean coarseLocationGranted = false;

    /** Used to note if the app has the ACCESS_FINE_LOCATION permissions */
    public boolean fineLocationGranted = false;

    /**
     * Used to note if the app has the PACKAGE_USAGE_STATS permissions.
     * See {@link PermissionChecker#checkUsageStatsPermission} for more info.
     */
    public boolean usageStatsGranted = false;

    /**
     * Used to note if the app has permission to READ_NETWORK_USAGE_HISTORY.
     * See {@link PermissionChecker#hasUsageAccess(boolean)} for more info.
     */
    public boolean readNetworkUsageGranted = false;

    /** Used to note if the app has usage access enabled */
    public boolean usageAccessGranted = false;

    /** Keeps track of the required permissions */
    public List<String> requiredPermissions = null;

    /** Set to true if the application detected that it has the required permissions */
    public Boolean hasRequiredPermissions = null;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true if READ_CALL_LOG permission has already been granted.
     */
    public boolean isCallLogGranted() {
        // A grant is cached. The system is queried only while the flag is false, so once true it
        // is never re-checked.
        if (!callLogGranted) {
            callLogGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
        }
        return callLogGranted;
    }

    /**
     * Returns true if READ_PHONE_STATE permission has already been granted.
     */
    public boolean isPhoneStateGranted() {
        if (!phoneStateGranted) {
            phoneStateGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }

        return phoneStateGranted;
    }

    /**
     * Checks if the required permissions are granted and permitted. The app should abort if
     * the required permissions are not there.
     *
     * @return true if all required permissions exist, false otherwise
     */
    public boolean checkRequiredPermissions() {
        try {
            // Below API 23 a cached result is returned. From API 23 the check is redone on every
            // call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && hasRequiredPermissions != null) {
                return hasRequiredPermissions;
            }

            // These calls refresh the location flags before the missing list is built. The dump
            // reads those flags afterwards.
            isCoarseLocationGranted();
            isFineLocationGranted();
            isBackgroundLocationGranted();

            refreshPermissions();

            List<String> requiredPermissions = getMissingPermissions();

            // The result is true only when nothing required is missing.
            hasRequiredPermissions = requiredPermissions.size() <= 0;
        } catch (Exception exec) {
            MonitorController.reportException(exec);

            // A failure counts as missing permissions, and below API 23 that false result is then
            // cached.
            hasRequiredPermissions = false;
        }

        return hasRequiredPermissions;
    }

    /**
     * Gets a list of all required permissions that are needed but have not been granted yet.
     *
     * @return a list of all required permissions that are needed but have not been granted
     */
    public List<String> getMissingPermissions() {
        List<String> requiredPermissions = new ArrayList<String>();
        try {
            for (String permission : getRequiredPermissions()) {
                // Each permission is queried directly and not through the cached flags, so
                // revocations are seen here.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    requiredPermissions.add(permission);
                }
            }
        } catch (Exception exec) {
            MonitorController.reportException(exec);
        }

        return requiredPermissions;
    }

    /**
     * Checks if all required permissions are declared in the android manifest.
     *
     * @return true if all required permissions are declared, false otherwise
     */
    public boolean isManifestComplete() {
        try {
            List<String> manifestPermissions = getManifestPermissions();

            for (String permission : getRequiredPermissions()) {
                if (!manifestPermissions.contains(permission)) {
                    return false;
                }
            }
            return true;
        } catch (Exception exec) {

        }
        // A failure to read the manifest counts as incomplete.
        return false;
    }

    /**
     * Checks through the AppOpsManager whether usage access has been granted to this app. The
     * result is also stored as usage access status.
     *
     * @return true if usage access is allowed otherwise false
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkUsageStatsPermission() {
        try {
            // Below API 23 usage access is reported as not granted. In that case the stored flag
            // is not touched.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }

            PackageManagerWrapper pm = (PackageManagerWrapper) DeviceInfo.packageManager();

            PackageSnapshot info = pm.getPackageInfo(context.getPackageName(), 0);

            AppOpsHolder op = DeviceInfo.getInstance().appOps;

            // The uid and package for the app-op check come from this app's package record.
            final int uid = info.uid;
            final String pkg = info.packageName;
            // The AppOpsManager is looked up lazily
            if (op.appOpsManager == null && DeviceInfo.sdkVersion() >= Build.VERSION_CODES.KITKAT) {
                op.appOpsManager = (AppOpsManager) op.context.getSystemService(Context.APP_OPS_SERVICE);
            }
            AppOpsManager manager = op.appOpsManager;
            // Without an AppOpsManager the mode is MODE_DEFAULT, which counts as not granted.
            usageAccessGranted = (manager != null ? manager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, pkg) : AppOpsManager.MODE_DEFAULT) == AppOpsManager.MODE_ALLOWED;

            return usageAccessGranted;
        } catch (Exception exec) {
        }
        return false;
    }

    /**
     * On API level 23, marks in the preferences that usage access is required if this has not
     * been determined yet.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void markUsageAccessRequired() {
        // This only writes when nothing has been stored yet, so a result from hasUsageAccess is
        // never overwritten.
        if (DeviceInfo.sdkVersion() == Build.VERSION_CODES.M && SettingsStore.getUsageAccessRequired() == null) {
            PrefStore.putInt("KEY_USAGE_ACCESS_REQUIRED", 1);
        }
    }

    /**
     * Returns true if location permissions have already been granted.
     */
    public boolean hasLocationPermissions() {
        // Either fine or coarse location is enough, but background location is also needed. Below
        // API 29 it always counts as granted.
        return (isFineLocationGranted() || isCoarseLocationGranted()) && isBackgroundLocationGranted();
    }

    /**
     * Returns true if coarse location permission has already been granted.
     */
    public boolean isCoarseLocationGranted() {
        if (!coarseLocationGranted) {
            coarseLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return coarseLocationGranted;
    }

    /**
     * Returns true if fine location permission has already been granted.
     */
    public boolean isFineLocationGranted() {
        if (!fineLocationGranted) {
            fineLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return fineLocationGranted;
    }

    /**
     * Refreshes the local cache of permissions.
     */
    public void refreshPermissions() {
        isCallLogGranted();
        isPhoneStateGranted();
        // WAKE_LOCK is re-queried on every refresh, unlike the cached flags above.
        wakeLockGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED;
        logsGranted = false;

        // From API level 23 the usage stats permission also needs usage access to be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Only the manifest declaration is checked here. Usage access is checked
                // separately, and the dump requires both.
                usageStatsGranted = hasManifestPermission(Manifest.permission.PACKAGE_USAGE_STATS);
                if (usageStatsGranted) {
                    usageAccessGranted = checkUsageStatsPermission();
                }
            } catch (Exception exec) {
                usageStatsGranted = false;
            }
        } else {
            usageStatsGranted = false;
            usageAccessGranted = false;
        }

        // Below API level 24 READ_NETWORK_USAGE_HISTORY is only considered when usage access is
        // required.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !hasUsageAccess(true)) {
            // hasUsageAccess(true) may scan app traffic and store the outcome in the preferences.
            readNetworkUsageGranted = false;
        } else {
            try {
                readNetworkUsageGranted = hasManifestPermission("android.permission.READ_NETWORK_USAGE_HISTORY");
            } catch (Exception exec) {
                readNetworkUsageGranted = false;
            }
        }
    }

    /**
     * Gets a list of all permissions required by the SDK.
     *
     * @return a list of all vital permissions
     */
    public List<String> getRequiredPermissions() {
        // The list is built once and reused. Later changes to the API level or the manifest are
        // not picked up.
        if (requiredPermissions != null) {
            return requiredPermissions;
        }

        MonitorController.getInstance();
        requiredPermissions = new ArrayList<String>();

        requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        // Background location is required only from API 29.
        if (DeviceInfo.sdkVersion() >= Build.VERSION_CODES.Q) {
            requiredPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        // READ_CALL_LOG is required only when the manifest declares it.
        if (hasManifestPermission(Manifest.permission.READ_CALL_LOG)) {
            requiredPermissions.add(Manifest.permission.READ_CALL_LOG);
        }

        requiredPermissions.add(Manifest.permission.READ_PHONE_STATE);
        requiredPermissions.add(Manifest.permission.INTERNET);
        requiredPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        requiredPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        requiredPermissions.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);

        return requiredPermissions;
    }

    /**
     * Returns true if background location permission has already been granted or is not needed
     * on this API level.
     */
    public final boolean isBackgroundLocationGranted() {
        if (DeviceInfo.sdkVersion() >= Build.VERSION_CODES.Q && !backgroundLocationGranted) {
            backgroundLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below API 29 this is always true. On API 29+ it also lands here once the flag is
            // true, so a grant is never re-checked.
            backgroundLocationGranted = true;
        }
        return backgroundLocationGranted;
    }

    /**
     * Reads the manifest and gets a list of permissions declared.
     *
     * @return the list of declared permissions
     */
    public final List<String> getManifestPermissions() {
        String packageName = context.getPackageName();

        PackageManagerWrapper resolver = (PackageManagerWrapper) DeviceInfo.packageManager();

        return resolver.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).permissions;
    }

    /**
     * Appends the permission state to the specified buffer.
     *
     * @param build the buffer to append it to
     */
    public void appendDump(StringBuilder build) {
        if (build == null) {
            return;
        }

        try {
            boolean hasPermissions = checkRequiredPermissions();

            StringBuilder entry = new StringBuilder();
            // The version tag v{2} marks the layout of the entries that follow.
            entry.append("permissions{v{2}");
            entry.append("hasRequiredPermissions{").append(hasPermissions ? 1 : 0).append("}");
            entry.append("scPhoneState{").append(isPhoneStateGranted() ? 1 : 0).append("}");
            entry.append("scCallLog{").append(isCallLogGranted() ? 1 : 0).append("}");
            entry.append("scLogs{").append(logsGranted ? 1 : 0).append("}");
            entry.append("scWakeLock{").append(wakeLockGranted ? 1 : 0).append("}");
            // Usage stats and network usage count as granted only together with usage access.
            entry.append("scUsageStats{").append((usageStatsGranted && usageAccessGranted) ? 1 : 0).append("}");
            entry.append("scReadNwUsage{").append((readNetworkUsageGranted && usageAccessGranted) ? 1 : 0).append("}");
            entry.append("scFineLocation{").append(isFineLocationGranted() ? 1 : 0).append("}");
            entry.append("scCoarseLocation{").append(isCoarseLocationGranted() ? 1 : 0).append("}");
            entry.append("scBackgroundLocation{").append(isBackgroundLocationGranted() ? 1 : 0).append("}");

            List<String> manifest = getManifestPermissions();

            // mfL holds the full manifest count. Indices come from that full list, so skipped
            // non-android permissions leave gaps.
            entry.append("mfL{").append(manifest.size()).append("}");
            for (int i = 0; i < manifest.size(); i++) {
                String permission = manifest.get(i);
                // The prefix and any braces are removed to keep the brace-delimited format intact.
                // For example "android.permission.INTERNET" becomes "mf3{INTERNET}".
                if (permission.startsWith("android.permission.")) {
                    permission = permission.replace("android.permission.", "");
                    permission = permission.replace("{", "");
                    permission = permission.replace("}", "");
                    entry.append("mf").append(i).append("{").append(permission).append("}");
                }
            }

            build.append(entry).append("}");
        } catch (Exception exec) {
            MonitorController.reportException(exec);
        }
    }

    /**
     * Searches for a permission in the application manifest.
     *
     * @param permission the permission to search for
     * @return true if the permission is declared
     */
    public final boolean hasManifestPermission(String permission) {
        try {
            PackageManagerWrapper resolver = (PackageManagerWrapper) DeviceInfo.packageManager();
            String name = context.getPackageName();
            // Matching is exact and case-sensitive. A failure is reported and counts as not
            // declared.
            List<String> list = resolver.getPackageInfo(name, PackageManager.GET_PERMISSIONS).permissions;
            for (String e : list) {
                if (e.equals(permission)) {
                    return true;
                }
            }
        } catch (Exception exec) {
            MonitorController.reportException(exec);
        }
        return false;
    }

    /**
     * Checks on API level 23 whether usage access is required to read the traffic statistics of
     * other apps. A stored result is returned if present; otherwise, when isImplicit is set, the
     * traffic of other apps is inspected and the outcome is stored.
     *
     * @return true if usage access is required otherwise false
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasUsageAccess(boolean isImplicit) {
        // This is only relevant on API 23. Every other level reports usage access as not required.
        if (DeviceInfo.sdkVersion() != Build.VERSION_CODES.M) {
            return false;
        }

        // A stored result always wins over inspecting traffic.
        Boolean  usageAccessRequired = SettingsStore.getUsageAccessRequired();
        if (usageAccessRequired != null) {
            return usageAccessRequired;
        }

        if (isImplicit) {
            try {
                List<PackageSnapshot> tasks = MonitorController.instance.getTaskList();
                int uid = Clock.getOwnUid();
                // An unknown own uid returns false without storing anything.
                if (uid == -1) {
                    return false;
                }
                if (!tasks.isEmpty()) {
                    long t = Clock.getStartTime();
                    for (PackageSnapshot info : tasks) {
                        // This app's own traffic is ignored. Any other app with rx plus tx above 0
                        // since the start time shows that traffic is readable without usage
                        // access.
                        if (info.uid != uid) {
                            long in = TrafficStatsReader.getRxBytes(info.uid, t);
                            long out = TrafficStatsReader.getTxBytes(info.uid, t);
                            long total = in + out;
                            if (total > 0) {
                                PrefStore.putInt("KEY_USAGE_ACCESS_REQUIRED", 0);
                                return false;
                            }
                        }
                    }
                    // This is stored only when tasks were inspected. An empty task list returns
                    // true without storing, so the check repeats next time.
                    PrefStore.putInt("KEY_USAGE_ACCESS_REQUIRED", 1);
                }
            } catch (Exception exec) {
                MonitorController.reportException(exec);
            }
            // An empty task list or a failure also returns true.
            return true;
        }
        return false;
    }

}
