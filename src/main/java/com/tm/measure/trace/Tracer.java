package com.tm.measure.trace;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Time line of a measurement (the video test): each event with its time in ms after the start
 * and optional integer arguments. summary() gives "ts{startTs|endOffset}ev{name@offset[a,b]#...}".
 */
public class Tracer {

    /** Events of the video test. */
    public enum EventType {
        OnInit,
        OnPrepared,
        OnVideoStarted,
        OnVideoSizeChanged,
        OnInfo,
        OnError,
        OnCompletion,
        OnTimeOut,
        OnCanceled
    }

    /** One recorded event. */
    public static final class Event {
        public final EventType type;
        public final long offset;
        public final int[] args;

        Event(EventType type, long offset, int[] args) {
            this.type = type;
            this.offset = offset;
            this.args = args;
        }
    }

    /** Start on the uptime clock (ms). */
    public final long startUptime;
    /** Start as wall-clock time (ms). */
    public final long startTimestamp;
    /** End on the uptime clock (ms), 0 while running. */
    public long endTime;
    private final List<Event> events = new ArrayList<>();

    public Tracer(long startUptime, long startTimestamp) {
        this.startUptime = startUptime;
        this.startTimestamp = startTimestamp;
    }

    public void record(EventType type) {
        record(type, null);
    }

    public synchronized void record(EventType type, int[] args) {
        events.add(new Event(type, SystemClock.uptimeMillis() - startUptime, args));
    }

    /** Number of recorded events of the type. */
    public synchronized int count(EventType type) {
        int n = 0;
        for (Event e : events) {
            if (e.type == type) {
                n++;
            }
        }
        return n;
    }

    public synchronized String summary() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("ts{").append(startTimestamp).append('|').append(endTime > 0 ? endTime - startUptime : -1).append('}');
        sb.append("ev{");
        for (int i = 0; i < events.size(); i++) {
            Event e = events.get(i);
            if (i > 0) {
                sb.append('#');
            }
            sb.append(e.type.name()).append('@').append(e.offset);
            if (e.args != null && e.args.length > 0) {
                sb.append('[');
                for (int j = 0; j < e.args.length; j++) {
                    if (j > 0) {
                        sb.append(',');
                    }
                    sb.append(e.args[j]);
                }
                sb.append(']');
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
