package com.tm.speedtest.ping;

import app.json.JsonObject;
import app.json.JsonWritable;

/**
 * A stall of a transfer: no data moved on a stream for at least the engine's interrupt threshold.
 */
public class InterruptSample implements JsonWritable {
    /** Start of the stall (ms, Clock time). */
    public final long startTime;
    /** Length of the stall in ms. */
    public final long duration;
    /** Bytes transferred in total when the stall ended. */
    public final long bytes;

    public InterruptSample(long startTime, long duration, long bytes) {
        this.startTime = startTime;
        this.duration = duration;
        this.bytes = bytes;
    }

    @Override
    public void writeTo(JsonObject json) {
        json.putTimestamp("ts", startTime);
        json.putLong("d", duration);
        json.putLong("b", bytes);
    }

    @Override
    public String toString() {
        return "irq{" + startTime + "|" + duration + "|" + bytes + "}";
    }
}
