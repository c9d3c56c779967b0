/*
 * Empty listener type for ActivityLifecycleObserver, which casts each listener to
 * MeasurementManager.
 */
package app.monitor2;

public interface MonitorListener {
}
