package app.monitor;

/**
 * Lifecycle callbacks for objects that tie into the measurement controller's
 * start/stop cycle.
 */
public interface ServiceLifecycle
{
	/**
	 * Both callbacks run while Dispatcher holds the lock on its lifecycle listener list, so they
	 * must not add to or remove from that list.
	 */
	void start();

	void stop();
}
