package app.core.telephony;

import android.content.Context;

import com.tm.device.DeviceInfo;

/**
 * Prepares the device access the monitor starts with: the locator's context and the telephony
 * wrapper, created before any monitor asks for them.
 */
public class TelephonyLoader {

    public void load(Context context) {
        DeviceInfo.init(context);
        DeviceInfo.getTelephony();
    }
}
