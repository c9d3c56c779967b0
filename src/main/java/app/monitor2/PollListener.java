/*
 * Empty listener type for PollingMonitor; PollTask casts each listener to CallTracker.
 */
package app.monitor2;

public interface PollListener {
}
