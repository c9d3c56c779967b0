/*
 * Listener registry shared by single monitors and per-SIM composites, so a MonitorHub field can
 * hold either.
 */
package app.monitor2;

import java.util.List;

public interface Observable<Listener> {
	void addListener(Listener listener);
	
	List<Listener> getListeners();
	
	void removeListener(Listener listener);
	
	void clear();
}
