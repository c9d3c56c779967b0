package app.traffic.background;

import android.net.TrafficStats;
import android.util.Pair;
import android.util.SparseArray;

import app.monitor.MonitorController;
import app.monitor2.CellEventListener;
import app.telephony.cell.CellState;
import app.location.Clock;
import app.util.DateFormatter;

import com.tm.cellinfo.CellSample;
import com.tm.network.NetworkUtils;
import com.tm.radio.signal.SignalStrength2;

import telemetry.util.TrafficKey;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Stack;

public class TrafficHistory implements CellEventListener
{
	public HashMap<TrafficKey, SparseArray<IntPair>> appUsage = new HashMap<TrafficKey, SparseArray<IntPair>>();

	public Stack<Pair<Long, HashMap<TrafficKey, SparseArray<IntPair>>>> history = new Stack<Pair<Long, HashMap<TrafficKey, SparseArray<IntPair>>>>();

	public GregorianCalendar currentDay = new GregorianCalendar();
	public GregorianCalendar lastDay = new GregorianCalendar();
	public long lastRxBytes;
	public long lastTxBytes;

	public TrafficKey currentKey = new TrafficKey();

	public TrafficHistory()
	{
		// Starts from the current mobile counters, so only traffic after construction is counted.
		lastRxBytes = TrafficStats.getMobileRxBytes();
		lastTxBytes = TrafficStats.getMobileTxBytes();

		MonitorController.instance.triggerManager.locationObservable.addListener(this);
	}
	
	@Override
	public void onLocationEvent(CellState cell, int cause)
	{
		try
		{
			// update the current state

			if (cell.supportsType(CellSample.DataState.DATA))
			{
				boolean bRoaming = NetworkUtils.isRoaming();

				// currentKey is changed in place; getHourlyBuckets copies it before using it as a
				// map key so later changes never alter stored keys.
				currentKey.cell = cell;
				currentKey.identity = cell.cellIdentity.formatPlmn();
				currentKey.networkType = cell.getNetworkType();
				currentKey.roaming = bRoaming;
			}
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
	}

	@Override
	public void onSignalEvent(SignalStrength2 signal, int cause) { }

	@Override
	public void onTelephonyEvent(CellSample dt, int cause) { }

	public final void rotateDayIfNeeded()
	{
		// Called only when traffic was seen, so a finished day is archived at the first traffic of
		// a later day, stamped with the time of the last update that saw traffic.
		if (currentDay.get(Calendar.DAY_OF_YEAR) != lastDay.get(Calendar.DAY_OF_YEAR))
		{
			Pair<Long, HashMap<TrafficKey, SparseArray<IntPair>>> p =
					new Pair<Long, HashMap<TrafficKey, SparseArray<IntPair>>>(lastDay.getTimeInMillis(), appUsage);

			history.push(p);

			appUsage = new HashMap<TrafficKey, SparseArray<IntPair>>();
		}
	}

	public void updateTraffic()
	{
		try
		{
			long rxNow = TrafficStats.getMobileRxBytes();
			long txNow = TrafficStats.getMobileTxBytes();
			long rxDelta = rxNow - lastRxBytes;
			long txDelta = txNow - lastTxBytes;

			currentDay.setTimeInMillis(Clock.now());

			if (rxDelta > 0 || txDelta > 0)
			{
				rotateDayIfNeeded();

				SparseArray<IntPair> hourly = getHourlyBuckets(currentKey);

				// Hour 0 to 23 of the current time; IntPair.first accumulates rx and second
				// accumulates tx.
				int h = currentDay.get(Calendar.HOUR_OF_DAY);
				IntPair uplink = hourly.get(h);
				if (uplink == null)
				{
					uplink = new IntPair();
					hourly.put(h, uplink);
				}

				uplink.first += rxDelta;
				uplink.second += txDelta;

				// lastDay tracks the time of the most recent update in which traffic was seen.
				lastDay.setTimeInMillis(Clock.now());
			}

			lastRxBytes = rxNow;
			lastTxBytes = txNow;
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
	}

	public void appendReport(StringBuilder b)
	{
		// Nothing is written, and archived days stay queued, while the current day has no traffic.
		if (b != null && appUsage.size() != 0)
		{
			b.append("BGCT");
			b.append("{");
			b.append("v");
			{
				b.append("{");

				// Report format version.
				b.append(3);

				b.append("}");
			}

			b.append("e");
			{
				b.append("{");
				b.append("dt");
				{
					b.append("{");

					// mark the end with the current timestamp
					b.append(DateFormatter.format(Clock.now()));

					b.append("}");
				}
				appendHourly(b, appUsage);
				b.append("}");
			}

			// Archived days are popped newest first and removed, so each day is reported once.
			while (!history.isEmpty())
			{
				Pair<Long, HashMap<TrafficKey, SparseArray<IntPair>>> p = history.pop();

				b.append("e");
				{
					b.append("{");
					b.append("dt");
					{
						b.append("{");
						b.append(DateFormatter.format(p.first.longValue()));
						b.append("}");
					}
					appendHourly(b, p.second);
					b.append("}");
				}
			}

			b.append("}");

			// Clearing after writing keeps the next report from repeating these bytes.
			appUsage.clear();
		}
	}

	public final SparseArray<IntPair> getHourlyBuckets(TrafficKey key)
	{
		SparseArray<IntPair> hourly = appUsage.get(key);
		if (hourly == null)
		{
			TrafficKey tmp = new TrafficKey();
			tmp.cell = key.cell;
			tmp.identity = key.identity;
			tmp.networkType = key.networkType;
			tmp.roaming = key.roaming;

			hourly = new SparseArray<IntPair>();
			appUsage.put(tmp, hourly);
		}
		return hourly;
	}

	// for each hour, only the key with the most traffic is written

	public final void appendHourly(StringBuilder b, HashMap<TrafficKey, SparseArray<IntPair>> u)
	{
		// Hours without data are omitted. When two keys carry equal traffic for an hour, the one
		// iterated first wins.
		for (int h = 0; h < 24; ++h)
		{
			IntPair maxHour = null;
			TrafficKey maxKey = null;
			for (TrafficKey key : u.keySet())
			{
				SparseArray<IntPair> a = u.get(key);
				IntPair hour = a.get(h);
				if ((maxHour == null && hour != null)
						|| (hour != null && hour.first + hour.second > maxHour.first + maxHour.second))
				{
					maxHour = hour;
					maxKey = key;
				}
			}

			if (maxHour != null && maxKey != null)
			{
				b.append("e");
				b.append("{");
				b.append("h");
				{
					b.append("{");
					b.append(h);
					b.append("}");
				}

				b.append("t");
				{
					b.append("{");

					b.append(maxHour.first);
					b.append("#");
					b.append(maxHour.second);

					b.append("}");
				}

				b.append("c");
				{
					b.append("{");
					b.append(maxKey.toString());
					b.append("}");
				}

				b.append("}");
			}
		}
	}
}
