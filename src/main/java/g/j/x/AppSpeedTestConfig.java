package g.j.x;

import app.speedtest.SpeedTestConfig;

import java.util.Map;

/**
 * A speed test configuration an app builds for its own test runs. valueMap is the configuration's
 * value map, so single keys (e.g. "tm.core.st.flag.dl") can be set directly.
 */
public class AppSpeedTestConfig extends SpeedTestConfig {

    public final Map<String, Object> valueMap;

    public AppSpeedTestConfig() {
        valueMap = values;
    }

    /** Switches the video test on or off. */
    public void setVideoEnabled(boolean videoEnabled) {
        setVideoFlag(videoEnabled);
    }
}
