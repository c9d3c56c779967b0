/*
 * Callback receiving a receive rate or a transmit rate as a long.
 */
package app.traffic.background;

public interface RateListener {
    void onRxRate(long rate);
    void onTxRate(long rate);
}
