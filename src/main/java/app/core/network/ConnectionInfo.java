package app.core.network;

import android.location.Location;

import app.monitor.MonitorController;
import app.wifi.ConnectionStats;

import telemetry.util.ByteCodec;

/**
 * Connection section of the debug report: the connection statistics summary and, when asked
 * for, the last known position.
 */
public class ConnectionInfo {

    public final ConnectionStats stats;
    public final MonitorController controller;

    public ConnectionInfo(ConnectionStats stats, MonitorController controller) {
        this.stats = stats;
        this.controller = controller;
    }

    /**
     * Appends "conn{summary}" and, with withLocation, "loc{lat|lon|acc|time}" of the last known
     * position.
     */
    public void appendTo(StringBuilder sb, boolean withLocation) {
        sb.append("conn{");
        if (stats != null) {
            sb.append(stats.toSummary());
        }
        sb.append("}");
        if (withLocation) {
            Location location = MonitorController.getLocation();
            if (location != null) {
                sb.append("loc{").append(location.getLatitude()).append("|").append(location.getLongitude())
                        .append("|").append(location.getAccuracy()).append("|")
                        .append(ByteCodec.encode(location.getTime(), false)).append("}");
            }
        }
    }
}
