/*
 * Listens, while it has listeners, for device-idle, light-idle and power-save broadcasts, and
 * turns each into an ACTIVE or INACTIVE state for every listener. The broadcast only triggers a
 * read: the state itself comes from the NetworkPermissionSource returned by
 * DeviceInfo.getPowerState(). Nothing is reported when that source is null.
 */
package app.monitor2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.monitor.MonitorController;
import sdk.telephony.NetworkPermissionSource;
import com.tm.device.DeviceInfo;
import com.tm.events.state.DeviceState;
import com.tm.events.state.SessionState;

public class PowerSaveReceiver extends ReceiverRegistrar<PowerSaveListener> {
    /**
     * Read once when the receiver is created; if it is null, all three actions are ignored.
     */
    public NetworkPermissionSource powerManager = DeviceInfo.getPowerState();

    public PowerSaveReceiver(Context c) {
        super(c);
    }

    @Override
    public void onFirstListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        filter.addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED");
        filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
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
        // A null action throws on the first equals call, and that is caught and reported below.
        try {
            // Each action is checked on its own and needs its own SDK level: 23 for idle, 24 for
            // light idle and 21 for power save. Below that level, the intent is ignored.
            if (i.getAction().equals("android.os.action.DEVICE_IDLE_MODE_CHANGED") && this.powerManager != null && DeviceInfo.getSdkVersion() >= 23) {
                // Idle mode on is reported as DeviceState.ACTIVE and off as DeviceState.INACTIVE;
                // the light-idle branch below uses the same mapping.
                if (((NetworkPermissionSource) this.powerManager).isDeviceIdleMode()) {
                    notifyIdleMode(DeviceState.ACTIVE);
                } else {
                    notifyIdleMode(DeviceState.INACTIVE);
                }
            }
            if (i.getAction().equals("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED") && this.powerManager != null && DeviceInfo.getSdkVersion() >= 24) {
                if (((NetworkPermissionSource) this.powerManager).isLightDeviceIdleMode()) {
                    notifyIdleMode(DeviceState.ACTIVE);
                } else {
                    notifyIdleMode(DeviceState.INACTIVE);
                }
            }
            if (i.getAction().equals("android.os.action.POWER_SAVE_MODE_CHANGED") && this.powerManager != null && DeviceInfo.getSdkVersion() >= 21) {
                if (((NetworkPermissionSource) this.powerManager).isPowerSaveMode()) {
                    notifyPowerSaveMode(SessionState.ACTIVE);
                } else {
                    notifyPowerSaveMode(SessionState.INACTIVE);
                }
            }
        } catch (Exception ex) {
            MonitorController.reportException(ex);
        }
    }

    public void notifyIdleMode(DeviceState state) {
        for (PowerSaveListener psl : getListeners()) {
            psl.onIdleModeChanged(state);
        }
    }

    public void notifyPowerSaveMode(SessionState state) {
        for (PowerSaveListener psl : getListeners()) {
            psl.onPowerSaveModeChanged(state);
        }
    }
}
