/*
 * Answers display, roaming and Data Saver questions for the device, turning platform errors into
 * reports plus fallback answers. Each method reads its source anew, with two exceptions. The
 * WindowManager is cached in the shared holder on first use. displayState takes precedence over
 * any other source once it has been set.
 */
package device;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import app.cache.PrefStore;
import app.monitor.MonitorController;
import com.tm.events.SimEvents;
import com.tm.device.DataSaverStatus;
import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;
import sdk.telephony.NetworkPermissionSource;
import sdk.telephony.WindowManagerHolder;

public class DisplayInfo {
    /**
     * Read once at class load and reused by every version check below.
     */
    public static final int SDK_VERSION = DeviceInfo.getSdkVersion();
    public SimEvents.DisplayState displayState;

    public static String getResolution() {
        Display display;
        WindowManagerHolder windowHolder = DeviceInfo.getServices().windowHolder;
        // The WindowManager is looked up once and stored in the holder for later calls.
        if (windowHolder.windowManager == null) {
            windowHolder.windowManager = (WindowManager) windowHolder.context.getSystemService(Context.WINDOW_SERVICE);
        }
        WindowManager windowManager = windowHolder.windowManager;
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        } else {
            display = null;
        }
        // Width and height are joined with #, so a 1080 by 1920 display yields 1080#1920.
        return "" + display.getWidth() + "#" + display.getHeight();
    }

    public boolean isDisplayOnSaved() {
        // A missing preference defaults to STATE_UNKNOWN, which counts as off.
        return PrefStore.getInt2("PREFKEY_DISPLAY_STATE", SimEvents.DisplayState.STATE_UNKNOWN.getValue()) == SimEvents.DisplayState.STATE_ON.getValue();
    }

    public boolean isDisplayOn() {
        boolean displayOn = false;
        // A set displayState decides the answer; the fallback source below is only consulted while
        // it is null.
        if (this.displayState != null) {
            SimEvents.DisplayState currentState = this.displayState;
            SimEvents.DisplayState stateOn = SimEvents.DisplayState.STATE_ON;
            if (currentState == stateOn) {
                displayOn = true;
            }
            return displayOn;
        }
        NetworkPermissionSource telephonyMarker;
        try {
            telephonyMarker = DeviceInfo.getNetworkPermissionSource();
            // API 20 and up use isPermissionGranted, older versions the legacy call; a failure on
            // either path is reported and gives false.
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

    /** The device is roaming now; false when that cannot be read. */
    public boolean isRoaming() {
        try {
            return NetworkUtils.isRoaming();
        } catch (Exception e) {
            MonitorController.reportException(e);
            return false;
        }
    }

    /** The roaming state for a traffic sample; null when it cannot be read. */
    public Boolean snapshot() {
        try {
            return NetworkUtils.isRoaming();
        } catch (Exception e) {
            MonitorController.reportException(e);
            return null;
        }
    }

    /**
     * Data Saver protects the mobile data of this app (API 24 and above): it is on and the app is
     * not on its allow list.
     */
    public boolean isProtected() {
        return dataSaverStatus() == DataSaverStatus.Status.ENABLED;
    }

    /**
     * Data Saver is on, but this app is on its allow list, so the restriction is lifted for it
     * (API 24 and above).
     */
    public boolean isRestricted() {
        return dataSaverStatus() == DataSaverStatus.Status.WHITELISTED;
    }

    /**
     * Collapses below-API-24, a null marker and any read error into UNKNOWN, so isProtected and
     * isRestricted both return false in those cases.
     */
    private static DataSaverStatus.Status dataSaverStatus() {
        if (SDK_VERSION < 24) {
            return DataSaverStatus.Status.UNKNOWN;
        }
        try {
            DataSaverStatus status = DeviceInfo.getDataSaverMarker();
            return status != null ? status.getStatus() : DataSaverStatus.Status.UNKNOWN;
        } catch (Exception e) {
            MonitorController.reportException(e);
            return DataSaverStatus.Status.UNKNOWN;
        }
    }
}
