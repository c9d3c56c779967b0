/*
 * Holds one tracked voice call: creation time stamps, optional pre-, in- and post-call segments,
 * counters, a matched call-log entry, roaming and operator data, a timeline and an optional
 * ticket. The constructor captures telephony and roaming data and reads a stored ticket from
 * preferences. Callers then fill in the segments and entries as the call moves through its phases.
 * appendLog and appendFullLog write the record in a brace-delimited text format. The getters
 * derive times, duration and call type by falling back from the call-log entry to the in-call
 * segment, then to the pre-call segment.
 */
package app.telemetry.cell;

import app.util.TimeUtils;
import app.json.JsonObject;
import app.json.JsonWritable;
import app.monitor.MonitorController;
import app.cache.PrefStore;
import sdk.telephony.TelephonyInfo;
import sdk.core.telephony.api.TelephonyApi;
import app.location.Clock;
import app.core.util.cells.CellKey;
import com.tm.cellinfo.location.CellIdentity;
import com.tm.device.DeviceInfo;
import com.tm.location.LocationTraffic;
import com.tm.measure.CallTicket;
import com.tm.m.calls.CallTracker;
import com.tm.monitoring.calls.analysis.roaming.RoamingAnalysis;
import com.tm.network.NetworkUtils;
import com.tm.telemetry.metrics.MetricKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CallRecord {

    /**
     * Wall-clock creation time from Clock.now, paired with referenceTime, the elapsed-clock
     * reading taken right after it; adjustTime uses the pair to map elapsed-clock stamps onto
     * wall-clock time.
     */
    public long startTime;
    public long referenceTime;

    public PreCallSegment preCall;
    public InCallSegment inCall;
    public PostCallSegment postCall;

    public CallCounters counters;

    /**
     * Matched call-log entry; when non-null it takes precedence in getType, getTimestamp,
     * getValue, getSignalStrength and getMsisdn.
     */
    public CellLogEntry cell;

    public CallInfo.UsageInfo usage;

    public int triggerReason;
    public int triggerCode;

    public CallTracker.CallPhase callState;

    /**
     * Cell identities seen during the call; the list may hold nulls, which appendFullLog skips
     * when it groups the rest by CellKey and counts each group.
     */
    public final List<CellIdentity> cells;
    public String voiceMailNumber = null;
    public String debugDump;
    public Boolean roaming;
    public String networkOperator;
    public String networkCountry;
    public String simOperator;
    public String simCountry;

    public LocationTraffic.Place state;
    /**
     * Keyed and sorted by time, so appendFullLog writes the vost entries in ascending time order.
     */
    public TreeMap<Long, String> timeline;
    public CallTicket ticket;


    public CallRecord(final LocationTraffic.Place state) {

        this.state = state;
        this.timeline = new TreeMap<Long, String>();

        this.startTime = Clock.now();
        this.referenceTime = Clock.elapsed();

        this.preCall = null;
        this.inCall = null;
        this.postCall = null;

        this.counters = new CallCounters();

        this.cell = null;
        this.usage = null;
        this.callState = CallTracker.CallPhase.UNKNOWN;

        this.triggerReason = -1;
        this.triggerCode = 0;

        this.debugDump = null;

        // update roaming status
        final TelephonyApi crm = DeviceInfo.getMarker();
        // Without a telephony marker the roaming and operator fields stay null, and appendFullLog
        // then leaves their tags out of the Roa block.
        if (crm != null) {
            roaming = NetworkUtils.isRoamingFor(crm);
            TelephonyInfo telephonyInfo = (TelephonyInfo) crm;
            networkOperator = telephonyInfo.getNetworkOperator();
            networkCountry = telephonyInfo.getNetworkCountryIso();
            simOperator = telephonyInfo.getSimOperator();
            simCountry = telephonyInfo.getSimCountryIso();
        }

        // The field is declared null, so this lookup runs on every construction.
        if (voiceMailNumber == null) {
            voiceMailNumber = CallInfo.VoiceMailLookup.getNumber(MonitorController.instance.context);
        }

        CallTicket ticket;
        // A ticket is rebuilt only when all three stored preferences differ from their -1 default;
        // the stored int is used as an index into TicketType.values().
        int ticketInt = PrefStore.getInt2("CALL_TICKET_TYPE", -1);
        long taskId = PrefStore.getLong2("CALL_TICKET_TASK_ID", -1L);
        long taskInitTime = PrefStore.getLong2("CALL_TICKET_TASK_INIT", -1L);

        if(ticketInt != -1 && taskId != -1 && taskInitTime != -1) {
            ticket = new CallTicket();
            ticket.type = CallTicket.TicketType.values()[ticketInt];
            ticket.taskId = taskId;
            ticket.taskInitTime = taskInitTime;

        } else {
            ticket = null;
        }

        this.ticket = ticket;
        // saveTicket(null) is called after the read whether or not a ticket was built.
        CallTicket.saveTicket(null);

        this.cells = new ArrayList<CellIdentity>(100);
        this.cellsByTime = null;
    }

    /**
     * Closes target with the start-side values of the segment that follows it: end time, end
     * state, end cell, usage and end counters come from other's start time, start state, start
     * cell, last usage and counters. A null target is skipped; other must be non-null whenever
     * target is.
     */
    public final void copyFrom(final CallSegment target, final CallSegment other) {
        if (target != null) {
            target.endTime = other.startTime;
            target.endState = other.startState;
            target.endCell = other.startCell;
            target.usage = other.lastUsage;
            target.countersAtEnd = other.counters;
        }
    }

    /**
     * Writes the compact TCRL block: times, call-log entry, usage, the trigger reason (only when
     * triggerCode is 1) and a CT status. It also stores postCall's start time and getMsisdn() in
     * preferences, so postCall must be non-null before this is called.
     */
    public void appendLog(final StringBuilder builder) {
        builder.append("TCRL" + "{");
        builder.append("Tabs{" + TimeUtils.format(startTime) + "}");
        builder.append("Tref{" + TimeUtils.format(referenceTime) + "}");

        if (cell != null) {
            cell.writeTo(builder);
        }

        if (usage != null) {
            usage.writeTo(builder);
        }

        if (this.triggerCode == 1) {
            builder.append("TR{" + this.triggerReason + "}");
        }

        PrefStore.putLong("PREFKEY_LAST_NR_HASH_TIMESTAMP", this.postCall.startTime);
        PrefStore.putString("PREFKEY_LAST_NR_HASH", this.getMsisdn());

        String lastMsisdn = "Last MSISDN stored in LocalPreferences: " + ((this.getMsisdn() == null) ? "NULL" : this.getMsisdn());

        builder.append("CT{");

        // preStatus is 2 without a pre-call segment and 1 with one.
        if (preCall == null) {
            counters.setPreStatus(2);
        } else {
            counters.setPreStatus(1);
        }

        // postStatus is forced to 10 when there is no in-call segment. With both usage and cell
        // present, it is forced only if the usage value is -1 and the call-log duration is 0. With
        // just one of them, that one's empty value alone forces it. With neither, the value
        // already in counters is kept.
        if(inCall == null) {
            counters.postStatus = 10;
        } else if(usage != null && cell != null) {
            if(usage.getValue() == -1 && cell.signalStrength == 0) {
                counters.postStatus = 10;
            }
        } else if (usage != null) {
            if (usage.getValue() == -1) {
                counters.postStatus = 10;
            }
        } else if (cell != null) {
            if (cell.signalStrength == 0) {
                counters.postStatus = 10;
            }
        }

        builder.append(counters.preStatus + counters.postStatus);
        builder.append("}");

        if (this.debugDump != null) {
            builder.append("sDebugRLdump{");
            builder.append(this.debugDump);
            builder.append("}");
        }
        builder.append("}");
    }

    /**
     * Writes the full T block: times, a Roa block holding only the non-null roaming and operator
     * tags, the ticket, every timeline entry, output that depends on the call phase, and a JSON
     * cell histogram. analysis must be non-null when callState is POSTCALL.
     */
    public void appendFullLog(final StringBuilder builder, RoamingAnalysis analysis) {
        builder.append("T{");
        builder.append("Tabs{" + TimeUtils.format(startTime) + "}");
        builder.append("Tref{" + TimeUtils.format(referenceTime) + "}");

        builder.append("Roa{");
        StringBuilder _sb = new StringBuilder();
        if (roaming != null) {
            _sb.append("RoS{");
            _sb.append(roaming ? "1" : "0");
            _sb.append("}");
        }
        if (networkOperator != null) {
            _sb.append("NwO{");
            _sb.append(networkOperator);
            _sb.append("}");
        }
        if (networkCountry != null) {
            _sb.append("NwCC{");
            _sb.append(networkCountry);
            _sb.append("}");
        }
        if (simOperator != null) {
            _sb.append("SimO{");
            _sb.append(simOperator);
            _sb.append("}");
        }
        if (simCountry != null) {
            _sb.append("SimCC{");
            _sb.append(simCountry);
            _sb.append("}");
        }
        builder.append(_sb.toString());
        builder.append("}");

        // add ticket if available
        if (ticket != null) {
            // The ticket type is written as its enum ordinal, the same number the constructor uses
            // to rebuild it from the stored int.
            builder.append("cTr{v{1}type{" + ticket.type.ordinal() + "}id{" + ticket.taskId + "}ts{" + TimeUtils.format(ticket.taskInitTime) + "}}");
        }

        if (timeline != null && !timeline.isEmpty()) {
            // dump timeline information
            for (final Map.Entry<Long, String> line : timeline.entrySet()) {
                builder.append("vost{t{" + TimeUtils.format(line.getKey()) + "}i{" + line.getValue() + "}}");
            }
        }
        // Segment dumps, voicemail number, roaming state, in-call start and duration are written
        // only in POSTCALL, and the post-call segment only in CLOSED, so one call never writes
        // both.
        if (callState == CallTracker.CallPhase.POSTCALL) {
            // dump segments
            if (preCall != null) {
                builder.append("Pre{");
                preCall.appendLog(builder);
                builder.append("}");
            }
            if (inCall != null) {
                builder.append("In{");
                inCall.appendLog(builder);
                builder.append("}");
            }
            if (voiceMailNumber != null) {
                builder.append("vfu{");
                builder.append(voiceMailNumber);
                builder.append("}");
            }
            builder.append("ra{");
            builder.append(analysis.getRoamingState());
            builder.append("}");
            builder.append("tsOFF{");
            builder.append(TimeUtils.format(getCellStart()));
            builder.append("}");
            builder.append("du{");
            // Rounded to whole seconds, e.g. 12,600 ms between in-call start and end gives 12.6,
            // which rounds to 13; 0 without an in-call segment.
            builder.append(inCall == null ? 0 : Math.round((inCall.endTime - inCall.startTime) / 1000f));
            builder.append("}");
        }
        if (callState == CallTracker.CallPhase.CLOSED && postCall != null) {
            builder.append("Post{");
            postCall.appendLog(builder);
            builder.append("}");
        }

        // group the recorded cell identities by key
        final Map<CellKey, List<CellIdentity>> groups = new HashMap<CellKey, List<CellIdentity>>();

        // Each non-null identity is appended to the list for its CellKey, so identities with equal
        // keys collect in one list.
        for (final CellIdentity entry : cells) {
            if (entry == null) {
                continue;
            }
            final CellKey key = new CellKey(entry);
            List<CellIdentity> current;
            if (groups.containsKey(key)) {
                current = groups.get(key);
            } else {
                current = new ArrayList<CellIdentity>();
            }
            current.add(entry);
            groups.put(key, current);
        }


        final JsonObject dummyJson = new JsonObject();
        final JsonObject obj = new JsonObject();
        obj.putString("type", MetricKey.CELL_NETWORK_TYPE.getValue());
        final JsonObject cellsObjects = new JsonObject();

        // Iteration follows HashMap order, not recording order. Each group contributes its first
        // identity and its size as cnt, and every group is nested under the same "entry" name.
        for (final CellKey k : groups.keySet()) {
            if (groups.get(k).size() > 0) {
                JsonObject cellsNode = new JsonObject();
                cellsNode.putWritable("cellIdentity", (JsonWritable) groups.get(k).get(0));
                cellsNode.putLong("cnt", groups.get(k).size());
                cellsObjects.putNested("entry", cellsNode);
            }

        }
        obj.putNested("cells", cellsObjects);
        dummyJson.putNested("cellNetworkTypeHistogram", obj);
        // The JSON text is appended as is, and the closing brace that follows ends the T block.
        builder.append(dummyJson.toString());
        builder.append("}");
    }

    public CellLogEntry getCell() {
        return cell;
    }

    /**
     * Prefers the call-log entry's operator field, then the pre-call segment's msisdn; null when
     * neither exists.
     */
    public String getMsisdn() {
        if (cell != null)
            return cell.operator;
        else if (preCall != null)
            return preCall.msisdn;

        return null;
    }

    /**
     * -1 marks a record with neither an in-call nor a pre-call segment; getTimestamp and getTime
     * replace it with startTime.
     */
    public long getStartTime() {
        if (inCall != null)
            return inCall.startTime;
        else if (preCall != null)
            return preCall.startTime;
        else
            return -1;
    }

    /**
     * Falls back from the post-call start to the in-call end, then the pre-call end; -1 with no
     * segments.
     */
    public long getEndTime() {
        if (postCall != null)
            return postCall.startTime;
        else if (inCall != null)
            return inCall.endTime;
        else if (preCall != null)
            return preCall.endTime;
        else
            return -1;
    }

    public long getCellStart() {
        if (inCall == null)
            return -1;
        return inCall.startTime;
    }

    /**
     * Start prefers the in-call segment over the pre-call segment, and the difference is rounded
     * to the nearest second, e.g. start 1,000 and end 62,400 give 61.4, so 61. With no segments
     * both ends are -1 and the result is 0.
     */
    public int getDurationSeconds() {
        long start = -1;
        long end = getEndTime();

        if (inCall != null)
            start = inCall.startTime;
        else if (preCall != null)
            start = preCall.startTime;

        return Math.round((end - start) / 1000f);
    }

    public int getCellTransitions() {
        if (cell != null)
            return cell.signalStrength;
        else
            return 0;
    }

    public boolean hasPreCall() {
        return (preCall != null);
    }

    public boolean isInboundOnly() {
        return (preCall == null && inCall != null);
    }

    public int getRadioType() {
        if (inCall != null)
            return inCall.radioType;
        else if (preCall != null)
            return preCall.radioType;

        return -1;

    }

    /**
     * Derived only from which segments exist: 3 without an in-call segment, 2 with an in-call but
     * no pre-call segment, 1 with both.
     */
    public int getCallType() {

        if (inCall == null)
            return 3;
        else if (preCall == null)
            return 2;
        else
            return 1;
    }

    /**
     * Call-log type (android.provider.CallLog.Calls: 1 incoming, 2 outgoing, 3 missed) of the
     * matched call-log entry; without one it is taken from the segments, whose getCallType codes
     * are the same.
     */
    public int getType() {
        if (cell != null)
            return cell.getType();
        return getCallType();
    }

    /** Counted in the first band set (direction 1): an incoming call. */
    public boolean isCall() {
        return getType() == android.provider.CallLog.Calls.INCOMING_TYPE;
    }

    /** Counted in the second band set (direction 0): an outgoing call. */
    public boolean isSms() {
        return getType() == android.provider.CallLog.Calls.OUTGOING_TYPE;
    }

    /** Start of the call: the call-log time, else the segment start, else the record creation. */
    public long getTimestamp() {
        if (cell != null)
            return cell.time;
        long start = getStartTime();
        return start != -1 ? start : startTime;
    }

    /** Segment start, else the record creation time. */
    public long getTime() {
        long start = getStartTime();
        return start != -1 ? start : startTime;
    }

    /** Duration in seconds from the call log; 0 without a call-log entry. */
    public int getValue() {
        return cell != null ? cell.signalStrength : 0;
    }

    /** Duration in seconds: from the call log, else measured from the segments. */
    public int getSignalStrength() {
        if (cell != null)
            return cell.signalStrength;
        // Negative measured durations are clamped to 0.
        return Math.max(0, getDurationSeconds());
    }

    /**
     * Maps an elapsed-clock stamp to wall-clock time through its offset from referenceTime, e.g.
     * referenceTime 5,000, startTime 1,700,000 and eTime 8,000 give 1,703,000.
     */
    public long adjustTime(final long eTime) {
        return (eTime - referenceTime) + startTime;
    }

    /**
     * Set to null by the constructor and not read by any method of this class.
     */
    public TreeMap<Long, CellLogEntry> cellsByTime;
}
