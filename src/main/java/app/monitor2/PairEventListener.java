/*
 * IntEventMonitor passes the data activity state first and the subscription ID second.
 */
package app.monitor2;

public interface PairEventListener {
	void onIntPair(int first, int second);
}
