package app.monitor2;

/**
 * A per-SIM observable that rebuilds its children when the SIM list changes. Registered with the
 * hub's CompositeListener, which calls reset on subscription changes.
 */
public interface SimChangeListener extends Listener {
	void reset();
}
