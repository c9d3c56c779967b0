/*
 * Sets a static flag once, when the class loads, if the device manufacturer name contains
 * "samsung" in any letter case.
 */
package app.device;

import android.os.Build;

public class ManufacturerCheck {
    public static boolean isSamsung = false;

    static {
        isSamsung = Build.MANUFACTURER != null
                && Build.MANUFACTURER.toLowerCase().contains("samsung");
    }
}
