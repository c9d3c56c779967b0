package d.y;

import at.rallevex.android.a1wlanbox.common.FrequencyBand;

/**
 * Wi-Fi helpers shared with {@link c0}.
 */
public final class Utils {

    private Utils() {
    }

    /** Band of a frequency in MHz (same as {@link c0#c(int)}). */
    public static FrequencyBand toFrequencyBand(int mhz) {
        return c0.c(mhz);
    }
}
