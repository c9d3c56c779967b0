/*
 * Marker type for DataRestrictReceiver listeners, each cast there to DataSaverMonitor.
 */
package app.monitor2;

public interface BackgroundListener {
}
