/*
 * Extends the platform RunningAppProcessInfo so processes found through different sources can be
 * handled as one type. Four public constructors fill the inherited fields from a running app
 * process, from a process name matched against package snapshots, from a running service, or from
 * a package name and uid; the last three set importance to -1. The private parcel constructor
 * restores the fields through readFromParcel and backs CREATOR.
 */
package com.tm.telemetry;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import app.packages.PackageSnapshot;

import java.util.Iterator;
import java.util.List;

public class RunningProcessInfo extends ActivityManager.RunningAppProcessInfo {

    public enum ProcessSource {
        RUNNING_APP_PROC_INFO,
        RUNNING_SERVICE_INFO,
        PROCESS_STATS,
        SIG_TRAFFIC
    }

    public static final Parcelable.Creator<RunningProcessInfo> CREATOR;

    static {
        CREATOR = new Parcelable.Creator() {
            public Object createFromParcel(Parcel source) {
                return new RunningProcessInfo(source);
            }

            public Object[] newArray(int size) {
                return new RunningProcessInfo[size];
            }
        };
    }

    /**
     * Copies the same fields as the other constructors, plus importance reason code, reason
     * component and lru.
     */
    public RunningProcessInfo(ActivityManager.RunningAppProcessInfo processInfo) {
        ProcessSource source = ProcessSource.RUNNING_APP_PROC_INFO;
        this.importance = processInfo.importance;
        this.importanceReasonCode = processInfo.importanceReasonCode;
        this.importanceReasonComponent = processInfo.importanceReasonComponent;
        this.lru = processInfo.lru;
        this.pid = processInfo.pid;
        this.pkgList = processInfo.pkgList;
        this.processName = processInfo.processName;
        this.uid = processInfo.uid;
    }

    /**
     * The uid comes from the first snapshot whose packageName equals the process name; with no
     * match the uid keeps its default, and pkgList holds only the process name.
     */
    public RunningProcessInfo(int pid, String processName, List<PackageSnapshot> packages) {
        ProcessSource source = ProcessSource.PROCESS_STATS;
        this.importance = -1;
        this.pid = pid;
        this.pkgList = new String[] {processName};
        this.processName = processName;
        Iterator it = packages.iterator();
        while(it.hasNext()) {
            PackageSnapshot packageSnapshot = (PackageSnapshot)it.next();
            if(packageSnapshot.packageName.equals(processName)) {
                this.uid = packageSnapshot.uid;
                break;
            }
        }
    }

    public RunningProcessInfo(ActivityManager.RunningServiceInfo serviceInfo) {
        ProcessSource source = ProcessSource.RUNNING_SERVICE_INFO;
        this.importance = -1;
        this.pid = serviceInfo.pid;
        this.pkgList = new String[] {serviceInfo.process};
        this.processName = serviceInfo.process;
        this.uid = serviceInfo.uid;
    }

    /**
     * A pid of -1 marks that no process is known; the package name serves as both the process name
     * and the only package.
     */
    public RunningProcessInfo(String packageName, int uid) {
        ProcessSource source = ProcessSource.SIG_TRAFFIC;
        this.importance = -1;
        this.pid = -1;
        this.pkgList = new String[] {packageName};
        this.processName = packageName;
        this.uid = uid;
    }

    private RunningProcessInfo(Parcel source) {
        this.readFromParcel(source);
    }
}
