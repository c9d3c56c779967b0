package app.core.telephony;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import app.core.telephony.api.PowerServiceApi;

/**
 * Holds the PowerManager and answers the screen and power-saving questions of the collectors.
 */
public class PowerService implements PowerServiceApi {

    public final PowerManager powerManager;

    public PowerService(Context context) {
        powerManager = context != null ? (PowerManager) context.getSystemService(Context.POWER_SERVICE) : null;
    }

    public PowerManager getPowerManager() {
        return powerManager;
    }

    /** Whether the device is interactive (API 20+); false without a manager. */
    public boolean isInteractive() {
        return powerManager != null && Build.VERSION.SDK_INT >= 20 && powerManager.isInteractive();
    }

    /** Whether the screen is on (pre-API 20 reading). */
    @SuppressWarnings("deprecation")
    public boolean isScreenOn() {
        return powerManager != null && powerManager.isScreenOn();
    }

    /** Whether battery saver is on (API 21+). */
    public boolean isPowerSaveMode() {
        return powerManager != null && Build.VERSION.SDK_INT >= 21 && powerManager.isPowerSaveMode();
    }
}
