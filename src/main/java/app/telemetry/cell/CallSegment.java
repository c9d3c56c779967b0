package app.telemetry.cell;

import app.usage.TrafficCounters;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the pre-call, in-call and post-call segments of a CallRecord. The start fields
 * are taken when the segment is created; the end fields are filled in when the next segment starts
 * (CallRecord.copyFrom) or, for the post-call segment, when the call is closed.
 * Times are wall-clock values as given by CallRecord.adjustTime.
 */
public abstract class CallSegment {

    /** Time of the start cell snapshot. */
    public long startTime;
    /** Start time of the following segment, or the close time of a post-call segment; -1 while open. */
    public long endTime = -1;
    /** Time the segment was entered by the tracker. */
    public long time;

    public CellSnapshot startCell;
    public CellSnapshot endCell;

    /** Service state (ServiceState.STATE_*) at the start and at the end. */
    public int startState;
    public int endState = -1;
    /** Service state when a post-call segment was closed. */
    public int serviceState = -1;

    /** Mobile rx/tx byte counters at the start and at the end of the segment. */
    public TrafficCounters counters;
    public TrafficCounters countersAtEnd;
    /** Mobile rx/tx byte counters read when a post-call segment is closed. */
    public long rxBytes = -1;
    public long txBytes = -1;

    /** Wi-Fi state (WifiManager.WIFI_STATE_*) at the start (lastUsage) and at the end (usage). */
    public int lastUsage;
    public int usage = -1;

    /** Subscription id of the SIM the segment was recorded on; events of other SIMs are ignored. */
    public int radioType;

    /** Set when data activity was seen during the segment. */
    public boolean flagged = false;

    /** Environment reports at the start of the segment and when it is closed. */
    public String report;
    public String finishReport;

    /** Times of further call-state changes inside the segment. */
    public final List<Long> samples = new ArrayList<Long>();
    /** Cell changes seen during the segment, without duplicates. */
    public final List<CellSnapshot> cellSnapshots = new ArrayList<CellSnapshot>();

    public CallSegment(long rxBytes, long txBytes, CellSnapshot cell, int serviceState, int wifiState,
            int subscriptionId) {
        this.startCell = cell;
        this.startTime = cell != null ? cell.time : -1;
        this.startState = serviceState;
        this.lastUsage = wifiState;
        this.radioType = subscriptionId;
        this.counters = new TrafficCounters();
        this.counters.rxBytes = rxBytes;
        this.counters.txBytes = txBytes;
    }

    /**
     * Writes the start fields ("start", with what was collected during the segment, since a
     * pre-call segment has no end section) or the end fields ("end") as name{...}; fields without
     * a value are left out.
     */
    public void appendLog(final StringBuilder builder, final String part) {
        builder.append(part).append("{");
        if ("start".equals(part)) {
            builder.append("ts{").append(TimeUtils.format(startTime)).append("}");
            builder.append("t{").append(TimeUtils.format(time)).append("}");
            builder.append("sid{").append(radioType).append("}");
            builder.append("ss{").append(startState).append("}");
            builder.append("ws{").append(lastUsage).append("}");
            appendCounters(builder, counters);
            if (startCell != null) {
                startCell.writeTo(builder);
            }
            if (report != null) {
                builder.append(report);
            }
            builder.append("fl{").append(flagged ? 1 : 0).append("}");
            for (Long sample : samples) {
                builder.append("cs{").append(TimeUtils.format(sample)).append("}");
            }
            for (CellSnapshot snapshot : cellSnapshots) {
                snapshot.writeTo(builder);
            }
        } else {
            if (endTime != -1) {
                builder.append("ts{").append(TimeUtils.format(endTime)).append("}");
            }
            if (endState != -1) {
                builder.append("ss{").append(endState).append("}");
            }
            if (serviceState != -1) {
                builder.append("css{").append(serviceState).append("}");
            }
            if (usage != -1) {
                builder.append("ws{").append(usage).append("}");
            }
            appendCounters(builder, countersAtEnd);
            if (rxBytes != -1 || txBytes != -1) {
                builder.append("crx{").append(rxBytes).append("}ctx{").append(txBytes).append("}");
            }
            if (endCell != null) {
                builder.append("ec{");
                endCell.writeTo(builder);
                builder.append("}");
            }
            if (finishReport != null) {
                builder.append(finishReport);
            }
        }
        builder.append("}");
    }

    private static void appendCounters(StringBuilder builder, TrafficCounters c) {
        if (c != null) {
            builder.append("rx{").append(c.rxBytes).append("}tx{").append(c.txBytes).append("}");
        }
    }
}
