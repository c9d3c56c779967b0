/*
 * Marker type for CompositeListener listeners, each cast there to CompositeObservable.
 */
package app.monitor2;

public interface Listener {

}
