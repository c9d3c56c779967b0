package app.net.probe.stream;

import android.net.Uri;
import android.text.TextUtils;

import app.json.JsonObject;

/**
 * The video stream of the video test: its URL, title and the metrics seen while playing it.
 */
public class ProbeSource {
    public String url = "";
    public String title = "";
    public final ProbeMetrics metrics = new ProbeMetrics();

    /** The stream URI, null when there is no URL. */
    public Uri getUri() {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /** Writes url, title and the known metrics into the video log. */
    public void writeTo(JsonObject json) {
        json.putString("url", url);
        json.putString("title", title);
        if (metrics.width > 0 && metrics.height > 0) {
            json.putString("res", metrics.width + "x" + metrics.height);
        }
        if (!TextUtils.isEmpty(metrics.codec)) {
            json.putString("codec", metrics.codec);
        }
        if (metrics.quality >= 0) {
            json.putLong("q", metrics.quality);
        }
    }
}
