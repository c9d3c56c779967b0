package app.monitor;

import app.location.Clock;

/**
 * Starts the registered listeners at most once every 30 seconds and stops
 * them on request.
 */
public class PeriodicTrigger
{
	public long lastTime = 0;

	public synchronized void refreshIfStale()
	{
		long now = Clock.currentTimeMillis();
		// The first call always fires because lastTime starts at 0, and abs also restarts
		// listeners if the clock jumps back by more than 30 s.
		if (Math.abs(now - lastTime) > 30 * 1000)
		{
			lastTime = now;
            MonitorController.instance.listeners.notifyStart();
		}
	}

	public synchronized void pause()
	{
        MonitorController.instance.listeners.notifyStop();
	}
}
