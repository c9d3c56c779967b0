/*
 * Holds one stored signal row with a timestamp, a numeric id, a strength and a count, and renders
 * it readably.
 */
package app.signal;

import app.util.TimeUtils;

public class SignalSample {
    public long timestamp;
    public int cellId;
    public int count;
    public int strength;

    public SignalSample() {
        timestamp = 0;
        cellId = 0;
        count = 0;
        strength = 0;
    }

    /**
     * Strength comes before count here. SignalModel.prepare fills cellId with a network type code
     * from 0 to 4 and count with seconds.
     */
    public SignalSample(long timestamp, int cellId, int strength, int count) {
        this.timestamp = timestamp;
        this.cellId = cellId;
        this.count = count;
        this.strength = strength;
    }

    @Override
    public String toString() {
        return "Date: " + TimeUtils.formatDateTime(timestamp) + " id: " + cellId + " strength: " + strength + " count: " + count;
    }
}
