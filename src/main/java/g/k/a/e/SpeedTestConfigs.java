package g.k.a.e;

import app.monitor.MonitorController;
import com.tm.config.RemoteConfig2;

/**
 * Speed test configurations for app-started tests.
 */
public final class SpeedTestConfigs {

    private SpeedTestConfigs() {
    }

    /**
     * A new configuration holding the SDK's current speed test settings (core.st.config); without a
     * running SDK the speed test defaults.
     */
    public static g.j.x.AppSpeedTestConfig current() {
        g.j.x.AppSpeedTestConfig config = new g.j.x.AppSpeedTestConfig();
        RemoteConfig2 settings = MonitorController.getPreferences();
        if (settings != null) {
            config.updateFromJson(settings.getSpeedTestConfig().toJson());
        }
        return config;
    }
}
