package g.j.x;

import app.speedtest.SpeedTestConfig;

import java.util.Map;

/**
 * A speed test configuration an app builds for its own test runs. b_3 is the configuration's
 * value map, so single keys (e.g. "tm.core.st.flag.dl") can be set directly.
 */
public class b extends SpeedTestConfig {

    public final Map<String, Object> b_3;

    public b() {
        b_3 = values;
    }

    /** Switches the video test on or off. */
    public void a(boolean videoEnabled) {
        setVideoFlag(videoEnabled);
    }
}
