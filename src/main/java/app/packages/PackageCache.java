package app.packages;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.monitor.MonitorController;
import com.tm.device.DeviceInfo;

/**
 * The installed packages (uid, name, version), read from the PackageManager and kept for
 * five minutes.
 */
public class PackageCache {
    /** How long a read list is used, in ms. */
    public static final long MAX_AGE_MS = 5 * 60 * 1000L;

    private List<PackageSnapshot> packages = new ArrayList<>();
    private long readTime;

    /** The installed packages; reread when older than MAX_AGE_MS. Empty without a context. */
    public synchronized List<PackageSnapshot> getPackages() {
        long now = System.currentTimeMillis();
        if (packages.isEmpty() || now - readTime > MAX_AGE_MS || now < readTime) {
            List<PackageSnapshot> list = read();
            if (!list.isEmpty()) {
                packages = list;
                readTime = now;
            }
        }
        return new ArrayList<>(packages);
    }

    private static List<PackageSnapshot> read() {
        List<PackageSnapshot> result = new ArrayList<>();
        try {
            Context context = DeviceInfo.getContext();
            PackageManager pm = context != null ? context.getPackageManager() : null;
            if (pm == null) {
                return result;
            }
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                ApplicationInfo app = info.applicationInfo;
                result.add(new PackageSnapshot(app != null ? app.uid : -1, info.packageName, info.versionCode, ""));
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return result;
    }
}
