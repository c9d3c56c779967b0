package app.traffic.background;

import android.annotation.SuppressLint;

import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor.TrafficStatsReader;
import app.usage.TetheringTraffic;

import com.tm.device.DeviceInfo;
import com.tm.telemetry.RunningProcessInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppTrafficCollector
{
	public List<RunningProcessInfo> runningApps = new ArrayList<RunningProcessInfo>();

	public TetheringTraffic totals = new TetheringTraffic();

	/**
	 * Keeps only processes whose counters can be read (zero counts), so collectTraffic only polls
	 * those uids. Synchronized against collectTraffic so it never iterates a half-rebuilt list.
	 */
	public synchronized void refreshRunningApps()
	{
		runningApps.clear();

		List<RunningProcessInfo> apps = Clock.getRunningProcesses();

		long ts = Clock.now();

		for (RunningProcessInfo app : apps)
		{
			final int uid = app.uid;

			long rxBytes = TrafficStatsReader.getRxBytes(uid, ts);
			long txBytes = TrafficStatsReader.getTxBytes(uid, ts);

			if (rxBytes >= 0 || txBytes >= 0)
			{
				runningApps.add(app);
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, AppTraffic> collectTraffic()
	{
		HashMap<Integer, AppTraffic> tps = new HashMap<Integer, AppTraffic>();

		long ts = Clock.now();

		try
		{
			synchronized (this)
			{
				if (runningApps != null)
				{
					for (RunningProcessInfo app : runningApps)
					{
						Long rxBytes = TrafficStatsReader.getRxBytes(app.uid, ts);
						Long txBytes = TrafficStatsReader.getTxBytes(app.uid, ts);

						// Unlike refreshRunningApps, zero counters are skipped here, so idle apps
						// are left out of the map.
						if (rxBytes > 0 || txBytes > 0)
						{
							tps.put(app.uid, new AppTraffic(ts, app.uid, app.importance, rxBytes, txBytes));
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}

		// Counters are read for the absolute uid but the entry is keyed by the signed value, so -5
		// never collides with a real uid 5. A fixed uid is added only if no running process
		// already filled that key.
		for (int uid : new int[] { 1013, 1019, -5 })
		{
			Long rxBytes = TrafficStatsReader.getRxBytes(Math.abs(uid), ts);
			Long txBytes = TrafficStatsReader.getTxBytes(Math.abs(uid), ts);

			if (rxBytes > 0 || txBytes > 0)
			{
				AppTraffic tp = new AppTraffic(ts, uid, -1, rxBytes, txBytes);
				if (!tps.containsKey(uid))
				{
					tps.put(uid, tp);
				}
			}
		}

		// below API 24, uid -5 is filled from the tethering totals if it is still missing

		boolean collectTethering = (DeviceInfo.getSdkInt() < 24);

		// This runs even when the loop above threw, so these fallback entries are still produced.
		// The tethering entry is stored without the >0 check, so it can hold zero deltas.
		if (collectTethering && !tps.containsKey(-5))
		{
			totals.updateTethering();

			AppTraffic tp = new AppTraffic(ts, -5, -1, totals.m_deltaRxTethering, totals.m_deltaTxTethering);
			tps.put(-5, tp);
		}

		return tps;
	}
}
