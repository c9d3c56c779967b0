package g.j.o;

import app.monitor.MonitorController;
import com.tm.config.RemoteConfig2;
import com.tm.f.ConfigView;

/**
 * Access to the running SDK's configuration and error reporting.
 */
public final class SdkAccess {

    private SdkAccess() {
    }

    /** The configuration of the running SDK, null before it is initialised. */
    public static ConfigView config() {
        RemoteConfig2 config = MonitorController.getPreferences();
        return config != null ? new ConfigView(config) : null;
    }

    public static void reportException(Exception e) {
        MonitorController.reportException(e);
    }
}
