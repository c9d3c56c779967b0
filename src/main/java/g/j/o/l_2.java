package g.j.o;

import app.monitor.MonitorController;
import com.tm.config.RemoteConfig2;
import com.tm.f.d_2;

/**
 * Access to the running SDK's configuration and error reporting.
 */
public final class l_2 {

    private l_2() {
    }

    /** The configuration of the running SDK, null before it is initialised. */
    public static d_2 y() {
        RemoteConfig2 config = MonitorController.getPreferences();
        return config != null ? new d_2(config) : null;
    }

    public static void a(Exception e) {
        MonitorController.reportException(e);
    }
}
