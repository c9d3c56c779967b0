/*
 * Plain data holder for received and sent byte and packet totals.
 */
package traffic.usage;

public class TrafficTotals {
    public long rxBytes;
    public long txBytes;
    public long rxPackets;
    public long txPackets;
}
