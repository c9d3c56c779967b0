package app.monitor;

import android.os.Build;

import com.tm.config.RemoteConfig2;
import com.tm.prefs.store.SettingsStore;

import app.location.Clock;

/**
 * Builds the header of an upload report and collects speed test logs for the next one.
 */
public class ReportBuilder {

    /** Speed test logs waiting for the next report. */
    public final StringBuilder speedTestLog = new StringBuilder();

    /**
     * Appends "hdr{...}" with the SDK version and config id, the device, the Android version, the
     * installation id and the current time; then the pending speed test logs, which are emptied.
     */
    public void appendHeader(StringBuilder sb) {
        RemoteConfig2 config = MonitorController.getPreferences();
        sb.append("hdr{");
        sb.append("sdk{").append(RemoteConfig2.getBuildVersion()).append("}");
        if (config != null) {
            sb.append("app{").append(config.getAppName()).append("|").append(config.getAppVersion()).append("}");
            sb.append("cfg{").append(config.getConfigId()).append("}");
        }
        sb.append("dev{").append(Build.MANUFACTURER).append("|").append(Build.MODEL).append("}");
        sb.append("os{").append(Build.VERSION.SDK_INT).append("}");
        sb.append("id{").append(SettingsStore.getRandomId1()).append("}");
        sb.append("ts{").append(Clock.now()).append("}");
        sb.append("}");
        synchronized (speedTestLog) {
            if (speedTestLog.length() > 0) {
                sb.append("stlog{").append(speedTestLog).append("}");
                speedTestLog.setLength(0);
            }
        }
    }
}
