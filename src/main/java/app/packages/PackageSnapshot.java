package app.packages;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of one installed package: uid, name, version, readable label and the requested
 * permissions (filled only when asked for with PackageManager.GET_PERMISSIONS).
 */
public class PackageSnapshot {
    public int uid = -1;
    public String packageName = "";
    public int versionCode;
    public String label = "";
    public List<String> permissions = new ArrayList<>();

    public PackageSnapshot() {
    }

    public PackageSnapshot(int uid, String packageName, int versionCode, String label) {
        this.uid = uid;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.label = label;
    }

    @Override
    public String toString() {
        return "pkg{" + uid + "|" + packageName + "|" + versionCode + "}";
    }
}
