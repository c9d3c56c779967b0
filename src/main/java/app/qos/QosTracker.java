/*
 * Measures how long the phone spends in each radio service state: in service, emergency only, out
 * of service and powered off. On each onServiceStateChanged it credits the elapsed time to the
 * previous state, and it persists the four millisecond totals to preferences at most once a
 * minute. When a change crosses a day boundary, accumulate splits the duration at midnight,
 * credits the earlier part and snapshots the totals into dailyStats, keyed by day of year. As a
 * StatsFlusher, the tracker hands that snapshot to a TotalTrafficTracker: hasPendingStats is
 * called first and flushStats second. flushStats then resets the totals and prunes dailyStats to
 * about the last 60 days.
 */
package app.qos;

import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import app.cache.PrefEditor;
import app.cache.PrefStore;
import app.location.Clock;
import app.monitor.MeasurementManager;
import app.monitor.MonitorController;
import com.tm.device.DeviceInfo;
import com.tm.telemetry.TotalTrafficTracker;
import sdk.telephony.TelephonyInfo;
import telemetry.util.StatsFlusher;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

/**
 * QoS service state tracker.
 */
public class QosTracker implements StatsFlusher {
	/**
	 * Totals restored from the preference keys written by saveCounters, so they survive restarts.
	 */
	public long inServiceMs = PrefStore.getLong2("qos.inservice", 0);
	public long emergencyOnlyMs = PrefStore.getLong2("qos.emergencyonly", 0);
	public long outOfServiceMs = PrefStore.getLong2("qos.outofservice", 0);
	public long powerOffMs = PrefStore.getLong2("qos.poweroff", 0);

	/**
	 * -1 marks a SIM that is not ready or an unknown state; the next state event then only
	 * restarts timing.
	 */
	public int serviceState;
	/**
	 * Measured on the elapsedRealtime clock and compared with it in accumulate.
	 */
	public long stateStartTime = 0;

	/**
	 * Wall-clock time of the last persisted sample, used to throttle saveCounters.
	 */
	public long lastSampleTime;

	/**
	 * Wall-clock time of the last state change, used to detect a day change; it starts at
	 * construction time.
	 */
	public final Calendar stateChangeCalendar = new GregorianCalendar();
	public final Calendar lastStoreCalendar = new GregorianCalendar();
	public final Calendar nowCalendar = new GregorianCalendar();

	public TreeMap<Integer, StateDurations> dailyStats = new TreeMap<Integer, StateDurations>();
	public StateDurations currentStats = null;
	/**
	 * Day of year captured by hasPendingStats and passed to shouldFlush.
	 */
	public int lastDay = -1;

	public QosTracker() {
		// Falls back to the current time when no store has been recorded yet.
		lastStoreCalendar.setTimeInMillis(PrefStore.getLong2("qos.last_db_store", Clock.currentTimeMillis()));

		serviceState = ((TelephonyInfo) DeviceInfo.getMarker()).getServiceStateInfo().getStateOr(-1);
		stateStartTime = Clock.elapsedRealtime();
		lastSampleTime = Clock.currentTimeMillis();
	}

	public final void saveCounters(final long timestamp, final long inMillis, final long emergencyMillis, final long outMillis, final long poweroffMillis, final boolean force)
	{
		try
		{
			// abs() also lets a backward clock jump of over 60 s through. For example, after a
			// save at 10:00:00, a sample at 10:00:30 is skipped and one at 10:01:01 is saved.
			if (Math.abs(timestamp - lastSampleTime) > 60000 || force)	/* Add only synchronous quality samples if interval is greater than 60s */
			{	
				lastSampleTime = timestamp;
				
				//Save total time counters in preferences
				final PrefEditor editor = new PrefEditor();
				editor.putLong("qos.inservice", inMillis);
				editor.putLong("qos.emergencyonly", emergencyMillis);
				editor.putLong("qos.outofservice", outMillis);
				editor.putLong("qos.poweroff", poweroffMillis);
				editor.editor.apply();
			}
		}
		catch (final Exception e)
		{
			MonitorController.reportException(e);
		}
	}

	@Override
	public void flushStats(TotalTrafficTracker store) {
		// currentStats is cleared first, so the same snapshot is flushed at most once even if a
		// later step fails.
		if (currentStats != null && store.shouldFlush(currentStats, lastDay, 60)) {
			currentStats = null;
			try {
				//Get baseline counters
				long basePsInService = PrefStore.getLong2("qos_connect.inservice", 0L);
				long basePsEmergencyOnly = PrefStore.getLong2("qos_connect.emergencyonly", 0L);
				long basePsOutOfService = PrefStore.getLong2("qos_connect.outofservice", 0L);
				long basePsPowerOff = PrefStore.getLong2("qos_connect.poweroff", 0L);

				//Calculate deltas
				final long deltaPsInService = -(inServiceMs - basePsInService);
				final long deltaPsEmergencyOnly = -(emergencyOnlyMs - basePsEmergencyOnly);
				final long deltaPsOutOfService = -(outOfServiceMs - basePsOutOfService);
				final long deltaPsPowerOff = -(powerOffMs - basePsPowerOff);

				//Save total time counters in preferences
				PrefEditor qos = new PrefEditor();
				qos.putLong("qos_connect.inservice", deltaPsInService);
				qos.putLong("qos_connect.emergencyonly", deltaPsEmergencyOnly);
				qos.putLong("qos_connect.outofservice", deltaPsOutOfService);
				qos.putLong("qos_connect.poweroff", deltaPsPowerOff);
				qos.editor.apply();
			} catch (Exception e) {
				MonitorController.reportException(e);
			}

			// The totals restart from zero after the hand-off; saveCounters below persists these
			// zeros.
			inServiceMs = 0;
			outOfServiceMs = 0;
			emergencyOnlyMs = 0;
			powerOffMs = 0;

			//persist latest timestamp that was stored
			long storeTime = Clock.currentTimeMillis();
			
			try
			{
				PrefEditor editor = new PrefEditor();
				editor.putLong("qos.last_db_store", storeTime);
				editor.editor.apply();				
				lastStoreCalendar.setTimeInMillis(storeTime);
			}
			catch (Exception e)
			{
				MonitorController.reportException(e);
			}
			
			// force makes the zeros be written even within 60 s of the last saved sample.
			saveCounters(storeTime, 0, 0, 0, 0, true);

			nowCalendar.setTimeInMillis(Clock.currentTimeMillis());
			final int curDate = nowCalendar.get(Calendar.DAY_OF_YEAR);
			Set<Integer> oldKeys = new HashSet<Integer>();
			// Keys are days of year, so the window wraps at year end. With curDate 100, days below
			// 40 and days from 100 up are removed, keeping 40 to 99. With curDate 30, days 30 to
			// 334 are removed, keeping 1 to 29 and the previous year's days from 335 up.
			if (curDate > 60) {
				oldKeys.addAll(dailyStats.headMap(curDate - 60).keySet());
				oldKeys.addAll(dailyStats.tailMap(curDate).keySet());
			} else {
				oldKeys.addAll(dailyStats.subMap(curDate, curDate+305).keySet());
			}

			for (Integer i : oldKeys) {
				dailyStats.remove(i);
			}

		}
	}

	/**
	 * Converts the totals to whole seconds only if no snapshot is pending; an existing snapshot is
	 * reused until it is flushed or cleared.
	 */
	public final void recordDailyStats() {
		if (currentStats == null) {
			currentStats = new StateDurations((int) (inServiceMs / 1000), (int) (emergencyOnlyMs / 1000), (int) (outOfServiceMs / 1000), (int) (powerOffMs / 1000));
		}
		// Keyed by the day of the last store, not by today.
		int day = lastStoreCalendar.get(Calendar.DAY_OF_YEAR);
		if (dailyStats.containsKey(day)) {
			dailyStats.remove(day);
			dailyStats.put(day, currentStats);
		} else {
			dailyStats.put(day, currentStats);
		}
	}

	@Override
	public boolean hasPendingStats() {
		// Setting lastDay here is a side effect that flushStats relies on, so this must run before
		// flushStats.
		if (currentStats != null) {
			lastDay = lastStoreCalendar.get(Calendar.DAY_OF_YEAR);
			return true;
		}
		return false;
	}

	@Override
	public void clearPending() {
		currentStats = null;
	}

	/**
	 * If the store throws, the previous map is kept.
	 */
	public void loadStats(TotalTrafficTracker store) {
		try {
			dailyStats = store.getDailyStats();
		}
		catch (Exception e) {

		}
	}

	/**
	 * Returns the part of the running state's duration that belongs to today. If the last change
	 * happened on another day of year, the part before midnight goes straight into the totals and
	 * a daily snapshot is recorded.
	 */
	public final long accumulate(final long currentTime)
	{
		//Update calendar
		nowCalendar.setTimeInMillis(Clock.currentTimeMillis());

		//Extract day of year
		final int curDate = nowCalendar.get(Calendar.DAY_OF_YEAR);

		//Check whether the last state change happened on the current day
		final boolean sameDayUpdate =  (stateChangeCalendar.get(Calendar.DAY_OF_YEAR) == curDate);

		final long stateDurationMs = currentTime - stateStartTime;

		//Only counter update is necessary
		if (sameDayUpdate)
		{
			return stateDurationMs;
		}
		else
		{
			//Milliseconds elapsed since midnight
			int stateChangeMsBeforeMidnight = nowCalendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;
			// Together with the hour term, this gives the milliseconds since midnight of now,
			// without the millisecond field.
			stateChangeMsBeforeMidnight += nowCalendar.get(Calendar.MINUTE) * 60 * 1000;
			stateChangeMsBeforeMidnight += nowCalendar.get(Calendar.SECOND) * 1000;

			// Wall-clock span since the last state change; negative if the clock moved back.
			long currentDurationMs = nowCalendar.getTimeInMillis() - stateChangeCalendar.getTimeInMillis();

			long stateDurationBeforeMidnight = 0L;
			long stateDurationAfterMidnight;

			// On a timestamp change error the whole duration counts for the current day
			if (currentDurationMs >= 0)
			{
				// Splits the duration in proportion to the wall-clock span. For example, a
				// 3,600,000 ms state with a 3,600,000 ms span, at 00:15 (900,000 ms past
				// midnight), gives 3,600,000 × 2,700,000 / 3,600,000 = 2,700,000 ms before
				// midnight and 900,000 ms after.
				stateDurationBeforeMidnight = stateDurationMs * (currentDurationMs - stateChangeMsBeforeMidnight) / currentDurationMs;
			}

			stateDurationAfterMidnight = stateDurationMs - stateDurationBeforeMidnight;

			// Uses the state that was running; a state outside these four is credited nowhere.
			switch (serviceState)
			{
			case ServiceState.STATE_POWER_OFF:
				powerOffMs += stateDurationBeforeMidnight;
				break;

			case ServiceState.STATE_EMERGENCY_ONLY:
				emergencyOnlyMs += stateDurationBeforeMidnight;
				break;

			case ServiceState.STATE_OUT_OF_SERVICE:
				outOfServiceMs += stateDurationBeforeMidnight;
				break;

			case ServiceState.STATE_IN_SERVICE:
				inServiceMs += stateDurationBeforeMidnight;
				break;
			}

			// Snapshots the totals, which now include the pre-midnight part.
			recordDailyStats();

			return stateDurationAfterMidnight;
		}
	}

	/**
	 * Replays the current state as a new event, which credits the running interval to the totals
	 * and restarts timing without changing the state.
	 */
	public void reportCurrentState() {
		ServiceState tmp = new ServiceState();
		tmp.setState(serviceState);
		onServiceStateChanged(tmp);
	}

	public void onServiceStateChanged(ServiceState serviceState)
	{
		try
		{
			//Check when the SIM is not ready
			final TelephonyInfo marker = DeviceInfo.getMarker();
			final TelephonyInfo telephonyInfo = (TelephonyInfo) marker;

			// The time since stateStartTime is not credited to any state while the SIM is not
			// ready.
			if (telephonyInfo.getSimState() != TelephonyManager.SIM_STATE_READY)
			{
				this.serviceState = -1;
				return;
			}

			// First event after an unknown state: timing starts now, and nothing is credited.
			if (this.serviceState == -1) {
				this.serviceState = serviceState.getState();

				stateStartTime = Clock.elapsedRealtime();

				nowCalendar.setTimeInMillis(Clock.currentTimeMillis());
				// If the last store was on another day, the totals are snapshotted and the day
				// tracking moves to now.
				if (lastStoreCalendar.get(Calendar.DAY_OF_YEAR) != nowCalendar.get(Calendar.DAY_OF_YEAR)) {
					recordDailyStats();
					stateChangeCalendar.setTimeInMillis(Clock.currentTimeMillis());
				}

				return;
			}

			//Take current time
			long currentTime = Clock.elapsedRealtime();

			//Accumulate state
			final long durationMs = accumulate(currentTime);

			// Credits the previous state with the part of the duration that falls on today.
			switch (this.serviceState)
			{
			case ServiceState.STATE_POWER_OFF:
				powerOffMs += durationMs;
				break;

			case ServiceState.STATE_EMERGENCY_ONLY:
				emergencyOnlyMs += durationMs;
				break;

			case ServiceState.STATE_OUT_OF_SERVICE:
				outOfServiceMs += durationMs;
				break;

			case ServiceState.STATE_IN_SERVICE:
				inServiceMs += durationMs;
				break;
			}					

			// Persisted only if more than 60 s passed since the last saved sample.
			saveCounters(Clock.currentTimeMillis(), inServiceMs, emergencyOnlyMs, outOfServiceMs, powerOffMs, false);

			// this.serviceState still holds the previous state here; it is replaced only after
			// this check.
			int prevState = this.serviceState;
			int nextState = serviceState.getState();

			// Recovery from a loss of service resets the active session's severity to 0.
			if ((prevState == ServiceState.STATE_OUT_OF_SERVICE || prevState == ServiceState.STATE_EMERGENCY_ONLY) && nextState == ServiceState.STATE_IN_SERVICE ) {
				MeasurementManager mm = MonitorController.instance.session;
				if (mm != null) {
					mm.severity.updateSeverity(0);
				}
			}

			//Final assignments
			this.serviceState = serviceState.getState();
			stateStartTime = currentTime;
			stateChangeCalendar.setTimeInMillis(Clock.currentTimeMillis());

		}
		catch (final Exception e)
		{
			MonitorController.reportException(e);
		}
	}	
}
