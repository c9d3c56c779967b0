/*
 * Clears accumulated traffic and QoS statistics held by the MeasurementManager and the total
 * traffic tracker, and writes the cleared values back. resetTraffic and resetQos are independent;
 * each first works on the service's members, then saves through the tracker under a fixed name.
 */
package app.monitor;

import app.location.Clock;
import app.cache.PrefEditor;
import app.qos.QosTracker;
import com.tm.telemetry.TotalTrafficTracker;

public class StatsResetter
{
	public final MeasurementManager service;
	public final TotalTrafficTracker tracker;

	public StatsResetter(
			final MeasurementManager service,
			final TotalTrafficTracker tracker
	)
	{
		this.service = service;
		this.tracker = tracker;
	}

	public void resetTraffic()
	{
		if (service != null)
		{
			// reset traffic reader
			if (service.usageSource != null)
				service.usageSource.reset();

			// daily usage cache
			if (service.dailyUsageCache != null)
				service.dailyUsageCache.dayUsage.clear();

			// traffic trackers
			if (service.locationTraffic != null)
			{
				service.locationTraffic.homeTraffic.reset();
				service.locationTraffic.homeBssid = null;
				service.locationTraffic.homeName = null;
				service.locationTraffic.homeCells.clear();
				// The current cell is passed to onCellChanged once after the home fields are
				// cleared and again after the work fields, so each call sees the state at that
				// point.
				service.locationTraffic.onCellChanged(service.locationTraffic.currentCell);

				service.locationTraffic.workTraffic.reset();
				service.locationTraffic.workBssid = null;
				service.locationTraffic.workName = null;
				service.locationTraffic.workCells.clear();
				service.locationTraffic.onCellChanged(service.locationTraffic.currentCell);

				service.locationTraffic.spentOutTraffic.reset();

				service.locationTraffic.roamingTraffic.reset();
			}
		}

		// reset telemetry total traffic
		if (tracker != null)
		{
			tracker.reset();
			tracker.save("TotalTraffic");
		}
	}

	/**
	 * Reset qos stats
	 */
	public void resetQos()
	{
		if (service != null)
		{
			final QosTracker q = service.qosTracker;
			// reset properties
			q.inServiceMs = 0;
			q.emergencyOnlyMs = 0;
			q.outOfServiceMs = 0;
			q.powerOffMs = 0;
			final PrefEditor editor = new PrefEditor();
			editor.putLong("qos.inservice", q.inServiceMs);
			editor.putLong("qos.emergencyonly", q.emergencyOnlyMs);
			editor.putLong("qos.outofservice", q.outOfServiceMs);
			editor.putLong("qos.poweroff", q.powerOffMs);
			editor.editor.apply();
			q.dailyStats.clear();
			// Restarting the state timer and both calendars from the current clock makes time
			// counted after the reset start from now.
			q.stateStartTime = Clock.elapsedRealtime();
			q.stateChangeCalendar.setTimeInMillis(Clock.currentTimeMillis());
			q.lastStoreCalendar.setTimeInMillis(Clock.currentTimeMillis());
		}

		// qos store
		tracker.save("QOS");
	}
}
