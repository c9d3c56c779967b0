/*
 * TripleEventMonitor passes the data connection state, the network type and the subscription ID,
 * in that order.
 */
package app.monitor2;

public interface TripleEventListener {

	void onTripleEvent(int state, int oldState, int subId);
}
