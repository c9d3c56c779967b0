package device;

import android.view.Display;
import android.view.WindowManager;

import app.cache.PrefStore;
import app.marker.TelephonyMarker;
import app.monitor.MonitorController;
import com.tm.events.SimEvents;
import com.tm.device.DeviceInfo;
import sdk.telephony.NetworkPermissionSource;
import sdk.telephony.WindowManagerHolder;

public class DisplayInfo {
    public static final int SDK_VERSION = DeviceInfo.getSdkVersion();
    public SimEvents.DisplayState displayState;

    public static String getResolution() {
        Display display;
        WindowManagerHolder windowHolder = DeviceInfo.getServices().windowHolder;
        if (windowHolder.windowManager == null) {
            windowHolder.windowManager = (WindowManager) windowHolder.context.getSystemService("window");
        }
        WindowManager windowManager = windowHolder.windowManager;
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        } else {
            display = null;
        }
        return "" + display.getWidth() + "#" + display.getHeight();
    }

    public boolean isDisplayOnSaved() {
        return PrefStore.getInt2("PREFKEY_DISPLAY_STATE", SimEvents.DisplayState.STATE_UNKNOWN.getValue()) == SimEvents.DisplayState.STATE_ON.getValue();
    }

    public boolean isDisplayOn() {
        boolean displayOn = false;
        if (this.displayState != null) {
            SimEvents.DisplayState currentState = this.displayState;
            SimEvents.DisplayState stateOn = SimEvents.DisplayState.STATE_ON;
            if (currentState == stateOn) {
                displayOn = true;
            }
            return displayOn;
        }
        TelephonyMarker telephonyMarker;
        try {
            telephonyMarker = DeviceInfo.getTelephonyMarker();
            if (SDK_VERSION >= 20) {
                return ((NetworkPermissionSource) telephonyMarker).isPermissionGranted();
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
            return displayOn;
        }
        NetworkPermissionSource permissionSource = (NetworkPermissionSource) telephonyMarker;
        try {
            return permissionSource.isPermissionGrantedLegacy();
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return displayOn;
    }
}
