package app.net.probe.stream;

import android.os.Handler;
import android.text.TextUtils;

import app.speedtest.SpeedTestConfig;

/**
 * Resolves the configured video reference of a video test on its own thread and posts message 706
 * with the ProbeSource to play. A reference that is already a media URL (http/https/rtsp) is played
 * directly; any other reference cannot be resolved here and 706 carries null, which ends the video
 * test with an error.
 */
public class ProbeLoader implements Runnable {
    public final Handler handler;
    public final String reference;
    public final SpeedTestConfig config;

    public ProbeLoader(Handler handler, String reference, SpeedTestConfig config) {
        this.handler = handler;
        this.reference = reference;
        this.config = config;
    }

    @Override
    public void run() {
        ProbeSource source = null;
        String ref = reference != null ? reference.trim() : "";
        if (!TextUtils.isEmpty(ref) && (ref.startsWith("http://") || ref.startsWith("https://") || ref.startsWith("rtsp://"))) {
            source = new DirectProbeSource(ref);
            source.title = config != null ? config.getVideoTitle() : "";
        }
        handler.obtainMessage(706, source).sendToTarget();
    }
}
