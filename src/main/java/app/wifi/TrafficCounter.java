/*
 * A source of received and transmitted byte counts.
 */
package app.wifi;

public interface TrafficCounter {
    public long getRxBytes();
    public long getTxBytes();
}
