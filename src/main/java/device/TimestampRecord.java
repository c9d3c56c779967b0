/*
 * Holds four long timestamps, each starting at -1 before assignment.
 */
package device;

public class TimestampRecord {
    public long firstTimestamp = -1;
    public long secondTimestamp = -1;
    public long thirdTimestamp = -1;
    public long fourthTimestamp = -1;
}
