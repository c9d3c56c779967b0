/*
 * Sent by BatteryMonitor.refreshAll after its permission checks; the cell monitors retry their
 * requests in onActive.
 */
package app.monitor2;

public interface ServiceStateListener2 {
	void onActive();

	void onInactive();

}
