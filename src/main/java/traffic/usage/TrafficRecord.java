/*
 * Plain data holder for one traffic row: bytes, uid, time span, tag.
 */
package traffic.usage;

public class TrafficRecord {
    public long rxBytes;
    public long txBytes;
    public long uid;
    public long startTime;
    public long endTime;
    public long tag;
}
