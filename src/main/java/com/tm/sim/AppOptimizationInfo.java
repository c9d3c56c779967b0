package com.tm.sim;

import com.tm.device.DeviceInfo;
import app.monitor.MonitorController;
import app.packages.PackageSnapshot;
import sdk.core.system.PackageManagerWrapper;
import sdk.core.system.api.PackageManagerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Collect information on OEM power consumption management applications which
 * might interfere with the monitoring. Only looks up whether these apps are
 * installed and which version they have.
 */
public class AppOptimizationInfo {

    public enum Vendor {
        SAMSUNG_SMART_MANAGER,
        HUAWEI_SYSTEM_MANAGER,
        UNKNOWN
    }

    public class AppEntry {
        public String packageName;
        public Vendor vendor;
        public int versionCode = -1;
        public boolean detected;

        public AppEntry(String packageName, Vendor vendor) {
            this.packageName = packageName;
            this.vendor = vendor;
        }

        public String describe() {
            StringBuilder sb = new StringBuilder(1024);
            sb.append("pn{").append(packageName).append("}");
            sb.append("ty{").append(vendor.toString()).append("}");
            sb.append("vc{").append(String.valueOf(versionCode)).append("}");
            return sb.toString();
        }
    }

    /** Result of one optimisation check: the power-manager apps found and when. */
    public static class Details {
        public long timestamp;
        public List<AppEntry> apps;
        /** The info whose lookup made this result; refresh repeats it. */
        public AppOptimizationInfo source;

        public Details(long timestamp, List<AppEntry> apps) {
            this.timestamp = timestamp;
            this.apps = apps;
        }

        /** Looks the apps up again (through source) and takes the new result and time. */
        public void refresh() {
            if (source == null) {
                return;
            }
            synchronized (source) {
                source.tryFindApps();
                apps = new ArrayList<>(source.detectedApps);
            }
            timestamp = System.currentTimeMillis();
        }

        public boolean hasApps() {
            return apps != null && !apps.isEmpty();
        }
    }

    public List<AppEntry> knownApps = new ArrayList<>();
    public List<AppEntry> detectedApps = new ArrayList<>();

    public AppOptimizationInfo() {
        knownApps.add(new AppEntry("com.samsung.android.sm",
            Vendor.SAMSUNG_SMART_MANAGER));
        knownApps.add(new AppEntry("com.samsung.android.lool",
            Vendor.SAMSUNG_SMART_MANAGER));
        knownApps.add(new AppEntry("com.huawei.systemmanager",
            Vendor.HUAWEI_SYSTEM_MANAGER));
    }

    /** Looks the apps up now and returns what was found. */
    public Details getDetails() {
        tryFindApps();
        Details details = new Details(System.currentTimeMillis(), new ArrayList<>(detectedApps));
        details.source = this;
        return details;
    }

    /**
     * Append a description of the current applicable power manager apps
     */
    public void appendTo(StringBuilder sb) {
        // The lookup runs again on every call, so the output reflects the apps installed right
        // now. Nothing is appended when none are found.
        tryFindApps();
        if (detectedApps != null && !detectedApps.isEmpty()) {
            sb.append("appOpt{");
            for (int i = 0; i < detectedApps.size(); i++) {
                // Example: i0{pn{com.huawei.systemmanager}ty{HUAWEI_SYSTEM_MANAGER}vc{...}}, with
                // one block per detected app.
                sb.append("i").append(i).append("{")
                    .append(detectedApps.get(i).describe()).append("}");
            }
            sb.append("}");
        }
    }

    private void tryFindApps() {
        // The list is rebuilt from scratch on every call. If there is no package manager, or the
        // lookup fails, it stays empty.
        detectedApps = new ArrayList<>();
        try {
            PackageManagerApi si = DeviceInfo.getPackageManager();
            if (si == null)
                return;
            for (AppEntry entry : knownApps) {
                PackageSnapshot sn = null;
                try {
                    // A failed cast or lookup lands in the inner catch and only skips this one
                    // entry.
                    sn = ((PackageManagerWrapper) si).getPackageInfo(entry.packageName);
                } catch (Exception e) {
                    // treated as not installed
                }
                // The name check rejects a snapshot that was returned for some other package.
                if (sn != null && sn.packageName.equals(entry.packageName)) {
                    entry.detected = true;
                    entry.versionCode = sn.versionCode;
                    // The entry objects are shared with knownApps, so detected and versionCode
                    // also stay set on knownApps.
                    detectedApps.add(entry);
                }
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }
}
