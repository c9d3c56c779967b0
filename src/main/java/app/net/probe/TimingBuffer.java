/*
 * Holds two long arrays of one fixed capacity for start and end times, plus a count field.
 */
package app.net.probe;

public final class TimingBuffer {
    public int count;
    public long[] startTimes;
    public long[] endTimes;

    public TimingBuffer(int capacity) {
        this.startTimes = new long[capacity];
        this.endTimes = new long[capacity];
    }
}
