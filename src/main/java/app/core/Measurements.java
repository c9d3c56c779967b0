package app.core;

import android.location.Location;

import app.json.JsonObject;
import app.location.Clock;
import app.monitor.MeasurementManager;
import app.monitor.MonitorController;
import app.speedtest.model.SpeedTestResult;
import com.tm.events.EnvStage;

import java.net.URL;

/**
 * Speed test helpers around the monitor: where results are stored, the stage snapshots written
 * into the test log, and flushing the session's collected data.
 */
public final class Measurements {

    /** Keeps finished speed test results. */
    public interface ResultStore {
        void save(SpeedTestResult result);
    }

    /** Where results go; set from the monitor on first use. */
    public static ResultStore store;

    private Measurements() {
    }

    /** Asks the running session to write its collected data to the database now. */
    public static void flush() {
        MonitorController controller = MonitorController.instance;
        MeasurementManager session = controller != null ? controller.session : null;
        if (session != null && !session.stopped) {
            session.handler.sendEmptyMessage(MeasurementManager.MSG_HOURLY);
        }
    }

    /** The host part of a URL; the text itself when it is no URL. */
    public static String hostOf(String url) {
        if (url == null) {
            return "";
        }
        try {
            String host = new URL(url).getHost();
            return host != null && host.length() > 0 ? host : url;
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Snapshot of a test stage: stage key, ms since the test start, the radio state and the
     * position (when known).
     */
    public static JsonObject snapshot(EnvStage stage, long testStartTime, Object radioState, Location location) {
        JsonObject json = new JsonObject();
        JsonObject node = new JsonObject();
        node.putLong("dt", Clock.now() - testStartTime);
        if (radioState != null) {
            node.putString("radio", radioState.toString());
        }
        if (location != null) {
            node.putString("loc", location.getLatitude() + "|" + location.getLongitude() + "|" + location.getAccuracy());
        }
        json.putNested(stage.getKey(), node);
        return json;
    }
}
