/*
 * Builds per-day usage records from the active test's day cache and the session's location
 * traffic, then applies the totals to the caller's data limit. The constructor clamps the start
 * time to the earliest recorded day. doInBackground produces a DayUsageRecord per day with total,
 * roaming, work, home, spent-out and derived non-roaming counters. onPreExecute and onPostExecute
 * run on the UI thread and require the callback to be a UsageView: prepare is called before the
 * load, and afterwards the counters inside the limit period are summed into a used value that
 * updates and checks the limit.
 */
package usage.history.task;

import android.os.AsyncTask;

import app.location.Clock;
import app.monitor.MonitorController;
import app.usage.TrafficCounters;
import com.tm.location.LocationTraffic;
import com.tm.plan.DataLimit;
import com.tm.plan.UsageLimit;
import sdk.data.model.base.time.math.TrafficMath;
import sdk.app.limits.UsageUpdater;
import sdk.app.limits.UsageView;
import traffic.usage.DailyUsageCache;
import traffic.usage.DayUsageRecord;
import traffic.usage.UsageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LegacyUsageTask extends AsyncTask<Object, Void, List<DayUsageRecord>> {
	public UsageLoader.UsageCallback callback;
	public long startTime;
	public long endTime;

	public LegacyUsageTask(final UsageLoader.UsageCallback callback, final long startTime, final long endTime) {
		this.callback = callback;
		long testStartTime;
		if (MonitorController.instance.getActiveTest() != null) {
			final Map<Integer, TrafficCounters> dayUsage = MonitorController.instance.getActiveTest().dayUsage;
			if (dayUsage != null && !dayUsage.isEmpty()) {
				final long now = Clock.currentTimeMillis();
				testStartTime = now;

				// Each day-of-year key is placed in the current year at the current time of day.
				// If that lands in the future, it is moved back a year. For example, with now on
				// day 10, key 360 resolves to day 360 of last year.
				final Calendar c = Calendar.getInstance();
				for (final Map.Entry<Integer, TrafficCounters> activeTestEntry : dayUsage.entrySet()) {
					final int day = activeTestEntry.getKey();
					c.setTimeInMillis(now);
					c.set(Calendar.DAY_OF_YEAR, day);
					long currentDayStart = c.getTimeInMillis();
					if (currentDayStart > now) {
						c.add(Calendar.YEAR, -1);
						currentDayStart = c.getTimeInMillis();
					}
					testStartTime = Math.min(testStartTime, currentDayStart);
				}
			} else {
				testStartTime = Clock.currentTimeMillis();
			}
		} else {
			testStartTime = Clock.currentTimeMillis();
		}

		// Requests starting earlier than the first tracked day are pulled forward to it. With no
		// active test or no recorded days, the start becomes now.
		this.startTime = (startTime < testStartTime) ? testStartTime : startTime;
		this.endTime = endTime;
	}

	@Override
	public List<DayUsageRecord> doInBackground(final Object[] params) {
		List<DayUsageRecord> result = new ArrayList<>();

		if (MonitorController.instance.session != null) {
			// The session cache is cleared, and the active test's today and yesterday values are
			// refreshed, before the range is read, so the records reflect current counters.
			MonitorController.instance.session.cache.clear();

			final DailyUsageCache cache = MonitorController.instance.getActiveTest();
			if (cache != null) {
				cache.refreshRecentDays();

				// The resulting map is keyed by timestamp, and each location map is looked up with
				// that same timestamp key.
				final TreeMap<Long, TrafficCounters> usage = TrafficMath.filterRange(cache.dayUsage, startTime, endTime);

				LocationTraffic traffic = null;
				if (MonitorController.instance.session != null) {
					traffic = MonitorController.instance.session.locationTraffic;
				}

				TreeMap<Long, TrafficCounters> roaming = null;
				TreeMap<Long, TrafficCounters> work = null;
				TreeMap<Long, TrafficCounters> home = null;

				TreeMap<Long, TrafficCounters> spentOut = null;

				if (traffic != null) {
					roaming = traffic.getTraffic(LocationTraffic.Place.ROAMING, startTime, endTime);// ROAMING FRAGMENTS
					work = traffic.getTraffic(LocationTraffic.Place.WORK, startTime, endTime);// WORK HOME FRAGMENTS
					home = traffic.getTraffic(LocationTraffic.Place.HOME, startTime, endTime);// WORK HOME FRAGMENTS
					spentOut = traffic.getTraffic(LocationTraffic.Place.SPENT_OUT, startTime, endTime);// SPENT_OUT FRAGMENTS
				}

				for (java.util.Map.Entry<Long, TrafficCounters> entry : usage.entrySet()) {
					final DayUsageRecord record = new DayUsageRecord(entry.getKey(), 0);
					record.total.copyFrom(entry.getValue());

					if (roaming != null) {
						record.roaming.copyFrom(roaming.get(record.timestamp));
					}

					if (work != null) {
						record.getWork().copyFrom(work.get(record.timestamp));
					}

					if (home != null) {
						record.getHome().copyFrom(home.get(record.timestamp));
					}

					if (spentOut != null) {
						record.spentOut.copyFrom(spentOut.get(record.timestamp));
					}

					// Non-roaming traffic is derived as total minus roaming rather than read from
					// a source.
					record.nonRoaming.copyFrom(record.total);
					record.nonRoaming.subtract(record.roaming);

					result.add(record);
				}
			}
		}

		// The list is empty when there is no session or no active test.
		return result;
	}

	@Override
	public void onPostExecute(final List<DayUsageRecord> list) {
		super.onPostExecute(list);
		if (this.callback == null) {
			return;
		}

		// A non-null callback that is not a UsageView fails here with ClassCastException.
		final UsageView view = (UsageView) this.callback;
		boolean changed = false;
		if (view.limit != null) {
			if (view.limit.period != UsageLimit.Period.DISABLED) {
				// updatePeriod runs before periodStart and getPeriodEnd are read, so the summing
				// below uses the period as updated.
				changed |= UsageUpdater.updatePeriod(view.updater, view.limit);

				final DataLimit current = view.limit;
				final DataLimit.Direction direction = current.direction;
				final DataLimit.Network2 network = current.network;
				final UsageLimit.Roaming roaming = current.roaming;
				final long periodStart = current.periodStart;
				final long periodEnd = current.getPeriodEnd();

				final TrafficCounters limitReference = new TrafficCounters();
				final TrafficCounters roamingCounters = new TrafficCounters();
				final TrafficCounters nonRoamingCounters = new TrafficCounters();
				final TrafficCounters workCounters = new TrafficCounters();
				final TrafficCounters homeCounters = new TrafficCounters();

				final TrafficCounters testSpentOut = new TrafficCounters();

				long firstRecord = 0;
				if (list != null) {
					for (final DayUsageRecord record : list) {
						// Both period bounds are inclusive; records outside them add nothing.
						if (record.timestamp >= periodStart &&
								record.timestamp <= periodEnd) {
							if (firstRecord == 0) {
								firstRecord = record.timestamp;
							}

							limitReference.add(record.total);
							roamingCounters.add(record.roaming);
							nonRoamingCounters.add(record.nonRoaming);
							workCounters.add(record.work);
							homeCounters.add(record.home);

							if (record.spentOut != null) {
								testSpentOut.rxBytes += record.spentOut.rxBytes;
								testSpentOut.txBytes += record.spentOut.txBytes;

								testSpentOut.rxPackets += record.spentOut.rxPackets;
								testSpentOut.txPackets += record.spentOut.txPackets;
							}
						}
					}
				}

				TrafficCounters baseline = limitReference;
				// Roaming settings other than HOME, WORK, ROAMING and NON_ROAMING fall back to the
				// total counters.
				switch (roaming) {
					case HOME: {
						baseline = homeCounters;
						break;
					}

					case WORK: {
						baseline = workCounters;
						break;
					}

					case ROAMING: {
						baseline = roamingCounters;
						break;
					}

					case NON_ROAMING: {
						baseline = nonRoamingCounters;
						break;
					}
				}

				long used = 0;
				// A MOBILE network counts bytes and any other network counts packets. RX or TX
				// picks one direction, and any other direction adds both. For example, with a
				// direction that is neither RX nor TX, a MOBILE network and baseline rx/tx bytes
				// of 300 and 200, used is 500.
				if (direction == DataLimit.Direction.RX) {
					if (network == DataLimit.Network2.MOBILE) {
						used = baseline.rxBytes;
					} else {
						used = baseline.rxPackets;
					}
				} else {
					if (direction == DataLimit.Direction.TX) {
						if (network == DataLimit.Network2.MOBILE) {
							used = baseline.txBytes;
						} else {
							used = baseline.txPackets;
						}
					} else {
						if (network == DataLimit.Network2.MOBILE) {
							used = baseline.rxBytes + baseline.txBytes;
						} else {
							used = baseline.rxPackets + baseline.txPackets;
						}
					}
				}

				changed |= view.updater.updateLimit(current, used, current.getRemaining());
				changed |= view.updater.checkLimit(view.limit, used, view.limit.getRemaining());
			}
		}
		// Storage is written only when a period, limit update or limit check reported a change.
		if (changed) {
			UsageUpdater.getStorage(view.updater).save(view.updater.store);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (callback == null) {
			return;
		}

		final UsageView view = (UsageView) this.callback;
		// This runs on the UI thread before doInBackground starts.
		view.prepare();
	}
}
