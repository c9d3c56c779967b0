package sdk.telephony;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.lang.reflect.Method;

import app.monitor.MonitorController;

/**
 * Wraps the PowerManager: screen (interactive) state, doze and power-save modes, wake locks.
 * The PowerManager is fetched on first use; every query answers false when there is none.
 */
public class NetworkPermissionSource {
    public Context context;
    public PowerManager powerManager;

    public NetworkPermissionSource(final Context context) {
        this.context = context;
    }

    public PowerManager getPowerManager() {
        if (powerManager == null && context != null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        return powerManager;
    }

    /** True when the PowerManager is there and the device is interactive (screen on). */
    public boolean isAvailable() {
        return getPowerManager() != null && isPermissionGranted();
    }

    /** Device is interactive (API 20+: isInteractive, before: isScreenOn). */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public boolean isPermissionGranted() {
        if (getPowerManager() == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        }
        return isPermissionGrantedLegacy();
    }

    /** Screen is on (PowerManager.isScreenOn, for devices below API 20). */
    @SuppressWarnings("deprecation")
    public boolean isPermissionGrantedLegacy() {
        return getPowerManager() != null && powerManager.isScreenOn();
    }

    /** Device is in doze (idle) mode (API 23+). */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isDeviceIdleMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getPowerManager() != null
                && powerManager.isDeviceIdleMode();
    }

    /** Device is in light doze mode (hidden PowerManager.isLightDeviceIdleMode, API 24+). */
    public boolean isLightDeviceIdleMode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || getPowerManager() == null) {
            return false;
        }
        try {
            Method m = powerManager.getClass().getMethod("isLightDeviceIdleMode");
            Object result = m.invoke(powerManager);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            return false;
        }
    }

    /** Same as isLightDeviceIdleMode() (reported as "ldm"). */
    public boolean isPermitted() {
        return isLightDeviceIdleMode();
    }

    /** Battery saver is on (API 21+). */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean isPowerSaveMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getPowerManager() != null
                && powerManager.isPowerSaveMode();
    }

    /** A new (not yet acquired) wake lock, null when there is no PowerManager. */
    public PowerManager.WakeLock newWakeLock(final int levelAndFlags, final String tag) {
        try {
            return getPowerManager() != null ? powerManager.newWakeLock(levelAndFlags, tag) : null;
        } catch (Exception e) {
            MonitorController.reportException(e);
            return null;
        }
    }
}
