package com.tm.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.location.Clock;

/**
 * Background state of the device for the background traffic report: idle or active, since when
 * it is idle, and the log events and tags collected since the last report.
 */
public class BgState {

    public enum State {
        IDLE,
        ACTIVE
    }

    public State state = State.IDLE;
    /** Clock time since which the device is idle. */
    public long idleSince;
    /** Report events (brace blocks) collected since the last flush. */
    public final List<String> events = new ArrayList<>();
    /** Tags of the events, so each tag is reported once per flush. */
    public final Set<String> tags = new HashSet<>();

    public BgState() {
        idleSince = now();
    }

    /** The current Clock time. */
    public long now() {
        return Clock.now();
    }

    /** Back to idle from now, without events or tags. */
    public void reset() {
        state = State.IDLE;
        idleSince = now();
        events.clear();
        tags.clear();
    }
}
