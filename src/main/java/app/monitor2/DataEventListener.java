/*
 * Receives call state, incoming number and subscription ID from DataEventNotifier.
 */
package app.monitor2;

public interface DataEventListener {
	void onDataEvent(int state, String number, int subId);
}
