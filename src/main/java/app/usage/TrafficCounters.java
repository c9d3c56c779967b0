/*
 * Holds four rx/tx byte and packet counters with field-wise copy, add and subtract; a null
 * argument leaves the object unchanged.
 */
package app.usage;

public class TrafficCounters {

    public long rxBytes = 0;
    public long txBytes = 0;
    public long rxPackets = 0;
    public long txPackets = 0;

    public void copyFrom(TrafficCounters other)
    {
        if (other == null)
            return;
        this.rxBytes = other.rxBytes;
        this.txBytes = other.txBytes;
        this.rxPackets = other.rxPackets;
        this.txPackets = other.txPackets;
    }

    public void add(TrafficCounters other)
    {
        if (other == null)
            return;
        this.rxBytes += other.rxBytes;
        this.txBytes += other.txBytes;
        this.rxPackets += other.rxPackets;
        this.txPackets += other.txPackets;
    }

    /**
     * Nothing clamps the results, so subtracting a larger snapshot goes negative: rxBytes 100
     * minus 150 gives -50.
     */
    public void subtract(TrafficCounters other)
    {
        if (other == null)
            return;
        this.rxBytes -= other.rxBytes;
        this.txBytes -= other.txBytes;
        this.rxPackets -= other.rxPackets;
        this.txPackets -= other.txPackets;
    }
}
