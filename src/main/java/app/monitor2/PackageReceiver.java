/*
 * Subscribes to package install, add and removal broadcasts while it has listeners, and routes
 * each received intent to either the added or the removed callback of every listener. The filter
 * is built in onFirstListener and dropped in onLastListener through the ReceiverRegistrar methods.
 */
package app.monitor2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.monitor.MonitorController;
import com.tm.device.DeviceInfo;

public class PackageReceiver extends ReceiverRegistrar<PackageListener> {

    public PackageReceiver(Context c) {
        super(c);
        this.name += PackageReceiver.class.getName();
    }

    @Override
    public void onFirstListener() {
        IntentFilter filter = new IntentFilter();
        // The fully-removed action is added only from SDK level 14 upward; below that, only the
        // other three actions are matched.
        if (DeviceInfo.getSdkVersion() >= 14) {
            filter.addAction("android.intent.action.PACKAGE_FULLY_REMOVED");
        }
        filter.addAction("android.intent.action.UID_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_INSTALL");
        // Once a data scheme is set, the filter matches only intents whose data uses the package
        // scheme.
        filter.addDataScheme("package");
        registerFilter(filter);
    }

    @Override
    public void onLastListener() {
        unregisterFilter();
    }

    @Override
    public void handleReceive(Context c, Intent i) {
        if (i == null) {
            return;
        }
        try {
            String action = i.getAction();
            StringBuilder sb = new StringBuilder("onReceive: ");
            sb.append(action);
            // Both removal actions share one callback. PACKAGE_INSTALL passes the filter but
            // matches no case, so it notifies nobody. A null action makes the switch throw, and
            // that is caught and reported below.
            switch (action) {
                case "android.intent.action.PACKAGE_FULLY_REMOVED":
                case "android.intent.action.UID_REMOVED":
                    notifyPackageRemoved(i);
                    break;
                case "android.intent.action.PACKAGE_ADDED":
                    notifyPackageAdded(i);
                    break;
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    public final synchronized void notifyPackageRemoved(Intent packageChange) {
        for (PackageListener pacl : getListeners()) {
            pacl.onPackageRemoved(packageChange);
        }
    }

    public final synchronized void notifyPackageAdded(Intent packageChange) {
        for (PackageListener pacl : getListeners()) {
            pacl.onPackageAdded(packageChange);
        }
    }
}
