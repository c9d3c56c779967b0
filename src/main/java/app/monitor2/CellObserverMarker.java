/*
 * Marker type implemented by CellInfoMonitor, the listener type of CellLocationMonitor.
 */
package app.monitor2;

public interface CellObserverMarker {
}
