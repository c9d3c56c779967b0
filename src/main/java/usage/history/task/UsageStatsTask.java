package usage.history.task;

import android.annotation.TargetApi;
import android.os.Build;

import com.tm.device.DeviceInfo;
import sdk.data.model.base.time.math.TrafficMath;
import sdk.telephony.TelephonyInfo;
import telemetry.util.TelemetryUtils;
import traffic.usage.DayUsageRecord;
import traffic.usage.NetStatsQuery;
import traffic.usage.TrafficRecord;
import traffic.usage.UsageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This task will load usage and convert it into DayUsageRecord entities, that can then be used in
 * other features.
 */
@TargetApi(Build.VERSION_CODES.M)
public class UsageStatsTask extends LegacyUsageTask {
	/**
	 * Holds the simSlot value from UsageLoader; it selects the subscription whose subscriber id
	 * filters the mobile buckets.
	 */
	public final int subscriptionId;

	public UsageStatsTask(UsageLoader.UsageCallback callback, long startTime, long endTime, int subscriptionId) {
		super(callback, startTime, endTime);
		this.subscriptionId = subscriptionId;
	}

	@Override
	public List<DayUsageRecord> doInBackground(final Object[] params) {
		final String imsi = DeviceInfo.getPhoneInfo().forSubscription(this.subscriptionId).getSubscriberId();
		final NetStatsQuery statsQuery = new NetStatsQuery();
		// Both queries cover the same startTime to endTime range and are grouped by the same keys,
		// so a mobile bucket's key finds its all-network counterpart directly.
		final Map<Long, TrafficRecord> mobileBuckets = TelemetryUtils.groupCellInfo(statsQuery.getMobileBuckets(this.startTime, this.endTime, imsi));
		final Map<Long, TrafficRecord> fullBuckets = TelemetryUtils.groupCellInfo(statsQuery.getBuckets(this.startTime, this.endTime));

		final TreeMap<Long, DayUsageRecord> result = new TreeMap<>();
		for (final Map.Entry<Long, TrafficRecord> mobileBucket : mobileBuckets.entrySet()) {
			final TrafficRecord mobileTraffic = mobileBucket.getValue();
			final DayUsageRecord record = new DayUsageRecord(mobileTraffic.rxBytes, mobileTraffic.txBytes);
			record.total.rxBytes += mobileTraffic.startTime;
			record.total.txBytes += mobileTraffic.endTime;
			record.total.rxBytes += mobileTraffic.uid;
			record.total.txBytes += mobileTraffic.tag;

			record.nonRoaming.rxBytes += mobileTraffic.startTime;
			record.nonRoaming.txBytes += mobileTraffic.endTime;

			record.roaming.rxBytes += mobileTraffic.uid;
			record.roaming.txBytes += mobileTraffic.tag;

			// Only keys present in both groupings get packet values; keys found only in the
			// all-network buckets produce no record.
			if (fullBuckets.containsKey(mobileBucket.getKey())) {
				final TrafficRecord allTraffic = fullBuckets.get(mobileBucket.getKey());
				record.total.rxPackets += allTraffic.startTime;
				record.total.txPackets += allTraffic.endTime;

				record.nonRoaming.rxPackets += allTraffic.startTime;
				record.nonRoaming.txPackets += allTraffic.endTime;
			}

			result.put(mobileBucket.getKey(), record);
		}

		final long startTime = this.startTime;
		final long endTime = this.endTime;

		// fill up empty days
		final Calendar c = Calendar.getInstance();
		// The walk starts at local midnight of the start day. For example, from Monday 15:00 to
		// Wednesday 10:00, the midnights of Monday, Tuesday and Wednesday are visited, because
		// each is before endTime.
		c.setTimeInMillis(startTime);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		while (c.getTimeInMillis() < endTime) {
			// An empty record is added only where no record already uses that exact midnight key,
			// so bucket keys at other times do not stop a filler day from being added.
			if (!result.containsKey(c.getTimeInMillis())) {
				final DayUsageRecord record = new DayUsageRecord(c.getTimeInMillis(), TrafficMath.getDaySpan(c.getTimeInMillis()));
				result.put(c.getTimeInMillis(), record);
			}

			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		// The TreeMap returns its values in ascending key order.
		return new ArrayList<>(result.values());
	}
}
