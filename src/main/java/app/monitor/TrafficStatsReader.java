/*
 * Supplies per-uid received and transmitted byte counts from one of three sources chosen by SDK
 * level: on JELLY_BEAN_MR2 it reads channels on the /proc/uid_stat tcp_rcv and tcp_snd files, on N
 * and later or with usage access it sums today's NetworkStats buckets into static maps, and
 * otherwise it asks TrafficStats. All state is static and shared by every caller. getBytes opens
 * the channels itself when they are missing, and closeChannels releases them.
 */
package app.monitor;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build.VERSION_CODES;
import android.util.SparseArray;

import app.config.PermissionChecker;
import app.location.Clock;
import sdk.telephony.NetworkStatsService;
import com.tm.device.DeviceInfo;
import app.util.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Reads network stats from proc files or via TrafficStats
 * depending on SDK level.
 */
public class TrafficStatsReader
{
	/**
	 * Channels keyed by uid, opened by openChannels; null until then and after closeChannels.
	 */
	public static SparseArray<FileChannel> rxChannels = null;
	public static SparseArray<FileChannel> txChannels = null;
	/**
	 * Byte totals keyed by uid; refreshStats and the /proc path replace the whole map rather than
	 * clearing it.
	 */
	public static SparseArray<Long> rxByUid = new SparseArray<>();
	public static SparseArray<Long> txByUid = new SparseArray<>();

	/**
	 * last update
	 */
	public static long lastUpdateTime = 0;

	/**
	 * Guards refreshIfStale so only one thread runs a refresh; others skip it rather than wait.
	 */
	public static final Lock lock = new ReentrantLock();

	/**
	 * Get received bytes by uid
	 * @param uid		uid
	 */
	public static Long getRxBytes(final int uid)
	{
		return getRxBytes(uid, Clock.currentTimeMillis());
	}

	/**
	 * Get transmitted bytes by uid
	 * @param uid		uid
	 */
	public static Long getTxBytes(final int uid)
	{
		return getTxBytes(uid, Clock.currentTimeMillis());
	}

	/**
	 * Replaces the per-uid byte maps with data from the NetworkStatsService.
	 */
	@TargetApi(23)
	public static void refreshStats()
	{
		if (DeviceInfo.getSdkVersion() >= VERSION_CODES.M)
		{
			final PermissionChecker permissions = MonitorController.getPermissionManager();
			if (permissions.usageAccessGranted && permissions.phoneStateGranted)
			{
				final long time = Clock.currentTimeMillis();
				final long end = TimeUtils.endOfDay(time);
				final long start = TimeUtils.startOfDay(time);
				final String imsi = DeviceInfo.getTelephony().getSubscriberId();
				try
				{
					final NetworkStatsService statsService = DeviceInfo.getNetworkStatsService();
					// The maps are replaced before querying, so they hold only this refresh:
					// mobile data for the current subscriber id plus wifi, both from the start to
					// the end of today.
					rxByUid = new SparseArray<>();
					txByUid = new SparseArray<>();

					//get the traffic stats from the NetworkStatsService:
					NetworkStats rx = statsService.querySummary(ConnectivityManager.TYPE_MOBILE, imsi, start, end);
					if (rx != null)
					{
						accumulateBuckets(rx);
						rx.close();
					}
					rx = statsService.querySummary(ConnectivityManager.TYPE_WIFI, "", start, end);
					if (rx != null)
					{
						accumulateBuckets(rx);
						rx.close();
					}
				}
				catch (final Exception ex)
				{
					MonitorController.reportException(ex);
				}
			}
		}
	}

	public static Long getRxBytes(final int uid, final long time)
	{
		return getBytes(uid, time, true);
	}

	public static Long getTxBytes(int uid, long time)
	{
		return getBytes(uid, time, false);
	}

	/**
	 * Time of the last /proc read per direction; a call with the same time value reuses the map
	 * instead of rereading.
	 */
	public static long rxCacheTime = 0;
	public static long txCacheTime = 0;

	/**
	 * Retrieve data using /proc/uid files, NetworkStats or TrafficStats
	 * depending on SDK level
	 * @param uid
	 * @param time
	 * @param read
	 */
	public static Long getBytes(int uid, long time, boolean read)
	{
		Long result;
		if (DeviceInfo.getSdkVersion() == VERSION_CODES.JELLY_BEAN_MR2)
		{
			if (read)
			{
				// A cache hit needs exactly equal times, so callers passing one time for many uids
				// read the files once, while a fresh clock value rereads every file.
				if (TrafficStatsReader.rxCacheTime != time)
				{
					final int       bufferSize = 20;
					final ByteBuffer buffer     = ByteBuffer.allocate(bufferSize);
					final SparseArray<Long> uidRx = new SparseArray<>();

					// Channels are opened lazily; an empty set retries the open on each read.
					if ((rxChannels == null) || (rxChannels.size() == 0))
						openChannels();

					final SparseArray<FileChannel> chans = rxChannels;
					if (chans != null)
					{
						for (int i=0; i < chans.size(); i++)
						{
							try
							{
								final FileChannel fc = chans.valueAt(i);
								if ((fc != null) && fc.isOpen())
								{
									// Rewinds the channel so the count is read from the file
									// start; up to 20 bytes are read and the last byte read is
									// dropped before parsing as a long.
									fc.position(0);
									final int size = fc.read(buffer);
									uidRx.put(chans.keyAt(i), Long.parseLong(new String(buffer.array(), 0, size - 1)));
									buffer.clear();
								}
							}
							catch (final IOException ex)
							{
								MonitorController.reportException(ex);
							}
						}
					}

					rxByUid = uidRx;
					TrafficStatsReader.rxCacheTime = time;
				}
				// A uid with no entry yields -1.
				result = TrafficStatsReader.rxByUid.get(uid, -1L);
			}
			else
			{
				if (TrafficStatsReader.txCacheTime != time)
				{
					final int       bufferSize = 20;
					final ByteBuffer buffer     = ByteBuffer.allocate(bufferSize);
					final SparseArray<Long> uidTx = new SparseArray<>();

					if ((txChannels == null) || (txChannels.size() == 0))
						openChannels();

					final SparseArray<FileChannel> chans = txChannels;
					if (chans != null)
					{
						for (int i=0; i < chans.size(); i++)
						{
							try
							{
								final FileChannel fc = chans.valueAt(i);
								if ((fc != null) && fc.isOpen())
								{
									fc.position(0);
									final int size = fc.read(buffer);
									uidTx.put(chans.keyAt(i), Long.parseLong(new String(buffer.array(), 0, size - 1)));
									buffer.clear();
								}
							}
							catch (final IOException ex)
							{
								MonitorController.reportException(ex);
							}
						}
					}

					txByUid = uidTx;
					TrafficStatsReader.txCacheTime = time;
				}
				result = TrafficStatsReader.txByUid.get(uid, -1L);
			}
		}
		else if ((DeviceInfo.getSdkVersion() >= VERSION_CODES.N) ||
				(MonitorController.getPermissionManager()).hasUsageAccess(false))
		{
			if (read)
			{
				// refreshIfStale may skip the query, in which case the maps from the previous
				// refresh answer.
				refreshIfStale(time);
				result = rxByUid.get(uid, -1L);
			}
			else
			{
				refreshIfStale(time);
				result = txByUid.get(uid, -1L);
			}
		}
		else if (read)
		{
			// Below N without usage access, the platform TrafficStats counters are used directly.
			result = TrafficStats.getUidRxBytes(uid);
		}
		else
		{
			result = TrafficStats.getUidTxBytes(uid);
		}

		return result;
	}

	/**
	 * closes the file channels used to read uid stats
	 */
	public static void closeChannels()
	{
		// Each field is set to null before its channels are closed, so getBytes finds no channels
		// and reopens them.
		final SparseArray<FileChannel> rx = rxChannels;
		rxChannels = null;
		if (rx != null)
		{
			for (int i=0; i < rx.size(); i++)
			{
				try
				{
					final FileChannel fc = rx.valueAt(i);
					if (fc != null) fc.close();
				}
				catch (final Exception ex)
				{
					MonitorController.reportException(ex);
				}
			}
		}

		final SparseArray<FileChannel> tx = txChannels;
		txChannels = null;
		if (tx != null)
		{
			for (int i=0; i < tx.size(); i++)
			{
				final FileChannel fc = tx.valueAt(i);
				try
				{
					if (fc != null) fc.close();
				}
				catch (final Exception ex)
				{
					MonitorController.reportException(ex);
				}
			}
		}
	}

	/**
	 * HELPERS
	 */

	public static void refreshIfStale(long time)
	{
		if (lock.tryLock())
		{
			try
			{
				// refresh at most every 2 seconds
				final long diff = Math.abs(time - lastUpdateTime);
				if (diff > 2000L)
				{
					// lastUpdateTime is set before querying, so a refresh that fails is not
					// retried within the next 2 seconds.
					lastUpdateTime = time;
					refreshStats();
				}
			}
			finally
			{
				lock.unlock();
			}
		}
	}

	@TargetApi(23)
	public static void accumulateBuckets(NetworkStats rx)
	{
		final NetworkStats.Bucket bucket = new NetworkStats.Bucket();
		while (rx != null && rx.hasNextBucket())
		{
			final boolean succeeded = rx.getNextBucket(bucket);
			// Negative uids are folded onto their absolute value, so their bytes add into the
			// positive uid's total.
			final int uid = Math.abs(bucket.getUid());
			if (succeeded) {
				addBytes(rxByUid, uid, bucket.getRxBytes());
				addBytes(txByUid, uid, bucket.getTxBytes());
			}
		}
	}

	public static void addBytes(SparseArray<Long> uidBytes, int uid, long bytes)
	{
		// A new uid is appended and an existing one has the bytes added; 100 then 50 for uid 1000
		// leaves 150.
		if (uidBytes.indexOfKey(uid) < 0)
			uidBytes.append(uid, bytes);
		else
			uidBytes.put(uid, uidBytes.get(uid, 0L) + bytes);
	}

	public static void openChannels()
	{
		SparseArray<FileChannel> rx = null;
		SparseArray<FileChannel> tx = null;

		final String uidFolder = "/proc/uid_stat/";
		final String[] list = new File(uidFolder).list();
		if (list != null)
		{
			rx = new SparseArray<>(list.length);
			tx = new SparseArray<>(list.length);

			for (final String uid : list)
			{
				try
				{
					// An exception for one uid is reported and the loop continues with the next
					// directory.
					FileChannel chan;
					chan = new FileInputStream(
							new File(new File(uidFolder + uid), "tcp_rcv")).getChannel();
					rx.append(Integer.parseInt(uid), chan);
					chan = new FileInputStream(
							new File(new File(uidFolder + uid), "tcp_snd")).getChannel();
					tx.append(Integer.parseInt(uid), chan);
				}
				catch (final Exception ex)
				{
					MonitorController.reportException(ex);
				}
			}
		}

		// Old channels are closed only after the new ones are opened, then the new sets replace
		// them; when the folder cannot be listed, both fields end up null.
		closeChannels();
		rxChannels = rx;
		txChannels = tx;
	}
}
