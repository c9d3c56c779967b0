package g.k.a.e;

import app.monitor.MonitorController;
import com.tm.config.RemoteConfig2;

/**
 * Speed test configurations for app-started tests.
 */
public final class a {

    private a() {
    }

    /**
     * A new configuration holding the SDK's current speed test settings (core.st.config); without a
     * running SDK the speed test defaults.
     */
    public static g.j.x.b b() {
        g.j.x.b config = new g.j.x.b();
        RemoteConfig2 settings = MonitorController.getPreferences();
        if (settings != null) {
            config.updateFromJson(settings.getSpeedTestConfig().toJson());
        }
        return config;
    }
}
