package app.traffic.background;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;

import app.json.JsonObject;
import app.json.Pair2;
import app.monitor.MonitorController;
import app.wifi.ConnectionStats;

import com.tm.device.DeviceInfo;

import sdk.telephony.CellNameResolver;
import sdk.telephony.UsageStatsProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

public class TrafficSession implements Runnable
{
	public List<TrafficSample> samples;

	public TrafficSample firstSample;
	public TrafficSample secondSample;
	public TrafficSample lastSample;

	public int rxKb;
	public int txKb;
	public int rxSpeedKbits;
	public int txSpeedKbits;

	public int rxAppKb;
	public int txAppKb;
	public int rxAppSpeedKbits;
	public int txAppSpeedKbits;

	public String tag;

	public int networkType = -1;
	public int dataDisabled = -1;
	public int state = 0;

	public TreeSet<Integer> speedSamples = new TreeSet<Integer>();

	public AppTraffic significantApp = null;

	public String foregroundApp = "";

	public final JsonObject log;

	public final AppTrafficCollector collector;

	public TrafficSession(List<TrafficSample> samples, String tag, JsonObject log, AppTrafficCollector collector)
	{
		this.samples = samples;
		this.tag = tag;
		this.log = log;
		this.collector = collector;
	}

	@Override
	public void run()
	{
		// A session needs at least two samples spanning more than 2000 ms with a nonzero start
		// timestamp. Otherwise every field keeps its default and nothing is stored.
		if (samples == null || samples.size() < 2)
		{
			return;
		}

		firstSample = samples.get(0);
		secondSample = samples.get(1);
		lastSample = samples.get(samples.size() - 1);

		boolean animate = firstSample != null && secondSample != null
				&& lastSample != null && firstSample.timestamp != 0
				&& (lastSample.timestamp - firstSample.timestamp > 2000);

		if (!animate) return;

		List<TrafficSample> samples = this.samples;

		// null roaming gives -1, true gives 1, false gives 0. Only 0 adds 1 to state.
		dataDisabled = firstSample.roaming == null ? -1 : (firstSample.roaming ? 1 : 0);
		if (dataDisabled == 0)
			state++;

		// find the highest signal strength of all samples
		int signalStrength = -1;
		if (samples != null && !samples.isEmpty())
		{
			for (TrafficSample s : samples)
			{
				if (s.signalStrength > signalStrength)
				{
					signalStrength = s.signalStrength;
				}
			}
		}
		// networkType holds the highest signalStrength seen, and the value 3 adds 4 to state, so
		// state ranges 0 to 5.
		this.networkType = signalStrength;

		if (this.networkType == 3)
		{
			state += 4;
		}

		TreeSet<Integer> topSpeeds = new TreeSet<Integer>();

		if (samples != null && !samples.isEmpty())
		{
			TrafficSample first = samples.get(0);
			TrafficSample last = samples.get(samples.size() - 1);

			// Speeds are ranked in whichever direction grew more over the whole session.
			boolean findRxSpeeds = last.rxBytes - first.rxBytes > last.txBytes - first.txBytes;

			for (int i = 1; i < samples.size(); i++)
			{
				TrafficSample s1 = samples.get(i - 1);
				TrafficSample s2 = samples.get(i);

				long deltaT = s2.timestamp - s1.timestamp;
				int deltaKbits = 0;

				if (deltaT > 0)
				{
					if (findRxSpeeds)
					{
						// Bytes*8 per millisecond equals kbit/s, e.g. 250000 bytes in 1000 ms
						// gives 2000 kbit/s. Intervals with no time step count as 0.
						deltaKbits = (int) ((8 * (s2.rxBytes - s1.rxBytes)) / deltaT);
					}
					else
					{
						deltaKbits = (int) ((8 * (s2.txBytes - s1.txBytes)) / deltaT);
					}
				}

				topSpeeds.add(deltaKbits);
			}

			// The TreeSet drops equal speeds and keeps only the five largest distinct values.
			while (topSpeeds.size() > 5)
			{
				topSpeeds.pollFirst();
			}
		}

		speedSamples = topSpeeds;

		// App attribution is measured from the second sample, not the first.
		TrafficSample first = this.secondSample;
		TrafficSample last = this.lastSample;

		AppTrafficCollector collector = this.collector;

		AppTraffic t = findSignificantApp(first.uidTraffic, last.uidTraffic);

		// If no app grew but per-uid data exists, this thread blocks for 60 s, then replaces the
		// last sample's per-uid map with a fresh collection and retries.
		if (t == null && collector != null && !first.uidTraffic.isEmpty())
		{
			try
			{
				Thread.sleep(60000);
			}
			catch (InterruptedException e)
			{
				MonitorController.reportException(e);
			}

			last.uidTraffic = collector.collectTraffic();

			t = findSignificantApp(first.uidTraffic, last.uidTraffic);
		}

		boolean rejectedSignificantApp = false;

		if (t != null && first.uidTraffic.containsKey(t.uid) && last.uidTraffic.containsKey(t.uid))
		{
			long totalRxKb = (last.rxBytes - first.rxBytes) / 1000;
			long totalTxKb = (last.txBytes - first.txBytes) / 1000;

			long appRxKb = (last.uidTraffic.get(t.uid).rxBytes - first.uidTraffic.get(t.uid).rxBytes) / 1000;
			long appTxKb = (last.uidTraffic.get(t.uid).txBytes - first.uidTraffic.get(t.uid).txBytes) / 1000;

			// if the app traffic difference is greater than 70% of overall traffic difference,
			// we consider it significant

			if (totalRxKb > totalTxKb)
			{
				// The app must exceed 70% of the total in the dominant direction. For example,
				// with 1000 kB total rx, the app needs more than 700 kB. Equal rx and tx totals
				// always reject.
				rejectedSignificantApp = appRxKb * 10 <= totalRxKb * 7;
			}
			else if (totalRxKb < totalTxKb)
			{
				rejectedSignificantApp = appTxKb * 10 <= totalTxKb * 7;
			}
			else
			{
				rejectedSignificantApp = true;
			}
		}
		else
		{
			rejectedSignificantApp = true;
		}

		this.significantApp = (rejectedSignificantApp) ? null : t;

		if (this.significantApp == null)
		{
			String pkgName = null;

			first = this.secondSample;
			last = this.lastSample;

			if (DeviceInfo.getSdkInt() >= 21)
			{
				// The usage query covers at least the last 10 s up to the last sample.
				long query = Math.max(last.timestamp - first.timestamp, 10000);
				List<UsageStats> usageStats = ((UsageStatsProvider) DeviceInfo.getMarkerInterface()).queryUsageStats(
						UsageStatsManager.INTERVAL_BEST, last.timestamp - query, last.timestamp);

				if (usageStats.size() > 0)
				{
					// sort by last-used timestamp
					SortedMap<Long, UsageStats> sortedMap = new TreeMap<Long, UsageStats>();
					for (UsageStats u : usageStats)
					{
						// Keyed by last-used time, so of two apps with the same time only the
						// later-listed one survives.
						sortedMap.put(u.getLastTimeUsed(), u);
					}

					if (!sortedMap.isEmpty())
					{
						// take the last entry => latest timestamp
						UsageStats last2 = sortedMap.get(sortedMap.lastKey());
						pkgName = last2.getPackageName();
					}
				}
			}

			// remember the most recently used app instead
			this.foregroundApp = pkgName;
		}

		TrafficSample first1 = this.firstSample;
		TrafficSample last1 = this.lastSample;

		long deltaT1 = last1.timestamp - first1.timestamp;
		long deltaRxBytes = last1.rxBytes - first1.rxBytes;
		this.rxKb = (int) deltaRxBytes / 1000;
		long deltaTxBytes = last1.txBytes - first1.txBytes;
		this.txKb = (int) deltaTxBytes / 1000;
		// Whole-session speed in kbit/s. deltaT1 is over 2000 ms here, so this never divides by
		// zero.
		this.rxSpeedKbits = (int) (8 * deltaRxBytes / deltaT1);
		this.txSpeedKbits = (int) (8 * deltaTxBytes / deltaT1);

		TrafficSample first2 = this.secondSample;
		TrafficSample last2 = this.lastSample;
		t = this.significantApp;

		long deltaT2 = last2.timestamp - first2.timestamp;

		if (t != null && last2.uidTraffic.containsKey(t.uid) && first2.uidTraffic.containsKey(t.uid))
		{
			this.rxAppKb = (int) (last2.uidTraffic.get(t.uid).rxBytes - first2.uidTraffic.get(t.uid).rxBytes) / 1000;
			this.txAppKb = (int) (last2.uidTraffic.get(t.uid).txBytes - first2.uidTraffic.get(t.uid).txBytes) / 1000;
			this.rxAppSpeedKbits = (int) (8 * (last2.uidTraffic.get(t.uid).rxBytes - first2.uidTraffic.get(t.uid).rxBytes) / deltaT2);
			this.txAppSpeedKbits = (int) (8 * (last2.uidTraffic.get(t.uid).txBytes - first2.uidTraffic.get(t.uid).txBytes) / deltaT2);
		}

		final String tag = this.tag;

		// Metrics are computed even when monitoring is off; only storing is skipped.
		if (BackgroundTrafficMonitor.isMonitoringEnabled()
				&& firstSample != null && lastSample != null)
		{
			MonitorController controller = MonitorController.instance;

			JsonObject json = new JsonObject();

			json.putTimestamp("ts", firstSample.timestamp);
			json.putLong("duration", lastSample.timestamp - firstSample.timestamp);

			json.putLong("rxKb", rxKb);
			json.putLong("txKb", txKb);

			json.putLong("rxSpeedKbits", rxSpeedKbits);
			json.putLong("txSpeedKbits", txSpeedKbits);

			JsonObject sig = new JsonObject();

			String packageName = "";
			if (significantApp != null)
			{
				packageName = ((CellNameResolver) DeviceInfo.getMarkerEngine()).resolveName(significantApp.uid);
			}

			sig.items.add(new Pair2<>("packageName", packageName));

			sig.putLong("importance", (significantApp != null)
					? (long) significantApp.importance
					: (long) -1);

			sig.putLong("rxKb", rxAppKb);
			sig.putLong("txKb", txAppKb);
			sig.putLong("rxSpeedKbits", rxAppSpeedKbits);
			sig.putLong("txSpeedKbits", txAppSpeedKbits);

			json.items.add(new Pair2<>("significantApp", sig));

			json.putJoined("topSpeeds", "|", speedSamples.descendingSet());

			json.putLong("aud", networkType);
			json.putLong("dis", dataDisabled);
			json.putLong("state", state);


			json.putBoolean("isMobile", firstSample.connectivity);

			json.items.add(new Pair2<>("foregroundApp", foregroundApp));

			json.merge(log);

			if (firstSample.deviceInfo != null)
			{
				// convert to seconds

				long sigt = firstSample.timestamp - firstSample.signalRaw;

				// A zero difference is left out of the output rather than written as 0.
				if (sigt != 0)
				{
					sigt /= 1000;
					json.putLong("sigt", sigt);
				}

				json.merge(firstSample.deviceInfo);
			}

			// fetch connection stats as well
			ConnectionStats connectionStats = ConnectionStats.current();
			if (connectionStats != null)
			{
				json.putString("ws", connectionStats.toSummary());
			}

			final JsonObject composite = new JsonObject();
			composite.items.add(new Pair2<String, Object>("block", json));

			controller.storeMetadataTag(tag, composite.toString());
		}
	}

	/**
	 * Picks the uid whose larger of rx/tx growth is greatest and returns its entry from the first
	 * map. Growth must be positive. Returns null when either map is null or empty or nothing grew,
	 * and ties keep whichever HashMap iteration reaches first.
	 */
	public static AppTraffic findSignificantApp(HashMap<Integer, AppTraffic> first, HashMap<Integer, AppTraffic> last)
	{
		long maxDiff = 0;
		long d;
		AppTraffic appTraffic = null;

		if (first != null && !first.isEmpty() && last != null && !last.isEmpty())
		{
			for (Map.Entry<Integer, AppTraffic> e : first.entrySet())
			{
				if (last.containsKey(e.getKey()))
				{
					AppTraffic a1 = last.get(e.getKey());
					long diffRx = a1.rxBytes - e.getValue().rxBytes;
					long diffTx = a1.txBytes - e.getValue().txBytes;

					if (diffRx > diffTx && diffRx > maxDiff)
					{
						// rx bytes are dominant
						d = diffRx;
						appTraffic = e.getValue();
						maxDiff = d;
					}
					else if (diffRx <= diffTx && diffTx > maxDiff)
					{
						// tx bytes are dominant
						d = diffTx;
						appTraffic = e.getValue();
						maxDiff = d;
					}
				}
			}
		}

		return appTraffic;
	}

}
