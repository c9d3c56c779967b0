/*
 * Marker type for VolteSscReceiver listeners, each cast there to CallTracker.
 */
package app.monitor2;

public interface Observer {

}
