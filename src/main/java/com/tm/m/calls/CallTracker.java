/*
 * Follows each phone call through pre-call, in-call, post-call and closed phases and fills a
 * CallRecord with cell identities, snapshots, traffic counters, signal samples and reports taken
 * from the monitor hub's callbacks. onDataEvent runs the phase changes. When a call goes idle, its
 * record moves into pendingCalls, keyed by Clock.elapsed(), and flushCompletedCalls is scheduled
 * at 1 s and 60 s. The first flush attaches cell-history samples and the redial check in
 * attachSamples. The one-minute flush closes, logs and removes the record. Finished records wait
 * in finishedCalls until drainFinishedCalls hands them out, while a self-rescheduling sampler
 * keeps adding registered cells to the current and pending records.
 */
package com.tm.m.calls;

import android.annotation.SuppressLint;
import android.net.TrafficStats;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Base64;

import app.autotest.AutoTestLogger;
import app.autotest.AutoTestRunner;
import app.autotest.CallTask;
import app.cache.PrefStore;
import app.location.Clock;
import app.location.LocationHelper;
import app.monitor.MeasurementManager;
import app.monitor.MonitorController;
import app.monitor.Reportable;
import app.monitor2.CellEventListener;
import app.monitor2.DataEventListener;
import app.monitor2.MonitorHub;
import app.monitor2.Observer;
import app.monitor2.PairEventListener;
import app.monitor2.PollListener;
import app.monitor2.ServiceStateListener;
import app.qos.StateHistory;
import app.scheduler2.Cancelable;
import app.scheduler2.HandlerScheduler;
import app.scheduler2.Schedulers;
import app.config.FeatureFlags;
import app.core.monitor.cell.CallHistory;
import app.telemetry.cell.CallRecord;
import app.telemetry.cell.CellLogEntry;
import app.telemetry.cell.CellSnapshot;
import app.telemetry.cell.InCallSegment;
import app.telemetry.cell.PostCallSegment;
import app.telemetry.cell.PreCallSegment;
import app.telephony.cell.CellState;
import app.wifi.ConnectionStats;
import com.tm.cellinfo.CellSample;
import com.tm.cellinfo.location.CellIdentity;
import com.tm.events.EnvStage;
import com.tm.events.EventMessage;
import com.tm.config.RemoteConfig2;
import com.tm.location.LocationTraffic;
import com.tm.measure.CallTicket;
import com.tm.measure.TaskSequenceReceiver;
import com.tm.measure.TelephonyEvent;
import com.tm.network.NetworkUtils;
import com.tm.device.DeviceInfo;
import com.tm.radio.signal.SignalStrength2;
import telemetry.util.TelemetryUtils;
import sdk.telephony.TelephonyInfo;
import sdk.telephony.WifiProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Handles all call tracking.
 */
public class CallTracker
	implements Reportable, ServiceStateListener, Observer, PollListener, DataEventListener, CellEventListener, PairEventListener
{

	/**
	 * Held by flushCompletedCalls and drainFinishedCalls, so a drain cannot run while a flush is
	 * moving records into finishedCalls.
	 */
	public final Object lock = new Object();
	/**
	 * Held in onSignalEvent while cellState is replaced and the same value is sampled into the
	 * in-call signal details.
	 */
	public final Object stateLock = new Object();
	/**
	 * Held in onLocationEvent while the current call's relative timestamp and its snapshot are
	 * built together.
	 */
	public final Object eventLock = new Object();
	public final MeasurementManager listener;
	public final ConnectionStats deviceInfo;
	public final MonitorController phoneManager;

	public final CallHistory.CallLogger callLog;
	public final CallHistory callHistory;
	public final String tag;
	/**
	 * The single outstanding cell-sampling task. scheduleSample cancels it before scheduling a
	 * replacement, and a one-minute flush cancels it when a call is closed.
	 */
	public Cancelable scheduledTask;
	/**
	 * Previous TelephonyManager call state, starting at idle. onDataEvent compares it with the
	 * newly reported state to pick a phase change, then overwrites it.
	 */
	public int lastState;
	/**
	 * Latest ServiceState code, copied into every new phase segment and into the post-call close.
	 */
	public int serviceState;
	public LocationTraffic callSettings;
	/**
	 * Record for the call in progress. When the call goes idle it is moved into pendingCalls and
	 * replaced by a fresh record.
	 */
	public CallRecord currentCall = new CallRecord(LocationTraffic.Place.SPENT_OUT);
	/**
	 * Ended calls keyed by the Clock.elapsed() value at their idle transition. The TreeMap
	 * iterates them oldest first, and entries leave about a minute later.
	 */
	public TreeMap<Long, CallRecord> pendingCalls = new TreeMap<>();
	/**
	 * Records ready for export; drainFinishedCalls empties it.
	 */
	public List<CallRecord> finishedCalls = new ArrayList<>();
	/**
	 * Most recent signal strength. It is null until the first signal event and feeds every
	 * snapshot and report built afterwards.
	 */
	public SignalStrength2 cellState = null;
	public String lastNumber = null;
	/**
	 * -1 means no previous call is known, which makes attachSamples skip the redial comparison.
	 */
	public long lastCallTime = -1;
	public int lastDuration=0;

	/**
	 * Reads the starting service state (0 when unavailable), restores the redial-check values from
	 * PrefStore and registers this tracker on five hub observables and the map store. It then
	 * submits a background task that flushes the call history. If that history holds at least two
	 * entries, the task wraps them in a record whose cell is the newest entry, queues it for
	 * export and requests a pause. Either way, the task finally clears the logger's sample.
	 */
	public CallTracker(MonitorController phone, TelephonyInfo state, MeasurementManager listener,
		ConnectionStats deviceInfo, LocationTraffic callSettings)
	{
		this.phoneManager = phone;
		this.lastState = TelephonyManager.CALL_STATE_IDLE;
		TelephonyInfo ti = (TelephonyInfo) state;
		this.serviceState = ti.getServiceStateInfo().getStateOr(0);
		this.listener = listener;
		this.deviceInfo = deviceInfo;
		this.callSettings = callSettings;


		this.lastCallTime=PrefStore.getLong2("PREFKEY_LAST_NR_HASH_TIMESTAMP", -1L);
		this.lastNumber=PrefStore.getString2("PREFKEY_LAST_NR_HASH",null);
		this.lastDuration=PrefStore.getInt2("PREFKEY_DURATION_LAST_CALL",0);




		this.tag = "v{13}";

		MonitorHub eventReceiver = phone.triggerManager;

		eventReceiver.locationObservable.addListener(this);
		eventReceiver.storage.addListener(this);
		eventReceiver.dataObservable.addListener(this);
		eventReceiver.signalObservable.addListener(this);
		eventReceiver.serviceStateObservable.addListener(this);

		this.callLog = new CallHistory.CallLogger();
		this.callHistory = new CallHistory();
		Schedulers.getComputation().submit(new Runnable()
		{
			@Override
			public void run()
			{
				callHistory.flush(true);
				TreeMap<Long, CellLogEntry> samples = callHistory.getSamples();
				// A history with a single entry produces no record here.
				if (samples.size() > 1)
				{
					CellLogEntry last = samples.lastEntry().getValue();
					CallRecord record = new CallRecord(LocationTraffic.Place.SPENT_OUT);
					record.cellsByTime = samples;
					record.cell = last;
					if (finishedCalls != null)
					{
						finishedCalls.add(record);
					}
					listener.onPauseRequested();
				}

				callLog.sample.clear();

			}

		});
		phone.mapStore.addListener(this);
	}


	/**
	 * On API 18 and later every registered CellInfo is added; older APIs fall back to the legacy
	 * cell location. The method then reschedules itself with a doubled delay capped at 3000 ms.
	 * Starting from scheduleSample(100), the delays run 100, 200, 400, 800, 1600, 3000, 3000 and
	 * so on.
	 */
	@SuppressLint("NewApi")
	public final void sampleCells(long currentPeriod)
	{
		if (DeviceInfo.getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			List<CellInfo> cells = ((TelephonyInfo) DeviceInfo.getTelephonyInfo()).getRegisteredCellInfo();
			for (CellInfo cell : cells)
			{
				CellIdentity ci = CellIdentity.fromCellInfo(cell);
				addCellInfoToCalls(ci);
			}

		}
		else
		{
			CellIdentity ci = CellIdentity.fromCellLocation(((TelephonyInfo) DeviceInfo.getTelephonyInfo()).getCellData().location);
			addCellInfoToCalls(ci);
		}
		scheduleSample(Math.min(currentPeriod * 2, 3000));

	}

	/**
	 * Replacing the previous task keeps a single sampling chain alive. Each call to this method
	 * therefore restarts the backoff at the delay given.
	 */
	public final void scheduleSample(final long ms)
	{
		if (this.scheduledTask != null)
		{
			((HandlerScheduler.HandlerTask) this.scheduledTask).cancel();
		}

		this.scheduledTask = Schedulers.getComputation().schedule(new Runnable()
		{
			public void run()
			{
				sampleCells(ms);
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * For every pending record still in POSTCALL, appends the current time, converted to that
	 * record's own time base by adjustTime, to its post-call samples. onDataEvent calls this when
	 * a new call starts ringing or goes off hook from idle.
	 */
	public final void recordPostCallTime()
	{
		Iterator<Long> iter;

		for (iter = pendingCalls.keySet().iterator(); iter.hasNext(); )
		{
			final Long key = iter.next();
			CallRecord record = pendingCalls.get(key);
			if (record != null)
			{
				if (record.callState == CallPhase.POSTCALL)
				{
					final long timestamp = record.adjustTime(Clock.elapsed());

					if (record.postCall != null)
					{
						record.postCall.samples.add(timestamp);
					}

				}
			}
		}
	}


	@Override
	public String getTag()
	{
		// Key under which every call log is stored through storeMetadataTag.
		return "CaTv2";
	}

	@Override
	public String getTitle()
	{
		return this.tag;
	}

	@Override
	public Reportable.ReportBuilder getBuilder()
	{
		return null;
	}

	/**
	 * Writes the record's full log, stamped with the logger sample's timestamp, only when the
	 * permission checker allows call data.
	 */
	public final void logCall(CallRecord cr)
	{
		if (MonitorController.getPermissionChecker().getCalls())
		{
			StringBuilder builder = new StringBuilder();
			cr.appendFullLog(builder, this.callLog.sample.timestamp);
			phoneManager.storeMetadataTag(getTag(), builder.toString());
		}

	}

	/**
	 * Runs after every callback and from the timers set at call end, so each step must tolerate
	 * repeated calls. After 1 s a pending record gets its samples attached once; after 60 s it is
	 * closed, logged and removed. Keys are the Clock.elapsed() values set when each call went idle.
	 */
	public void flushCompletedCalls()
	{
		// Without a pending map there is nothing to flush.
		if (this.pendingCalls == null)
		{
			return;
		}
		synchronized (this.lock)
		{
			Iterator<Long> iter;
			List<Long> toDelete = new ArrayList<>();
			long now = Clock.elapsed();

			for (iter = this.pendingCalls.keySet().iterator(); iter.hasNext(); )
			{
				final Long key = iter.next();
				if (key == null)
				{
					continue;
				}
				// Absolute age of the record. For a key of 10000, a pass at now = 11200 gives 1200
				// and attaches samples, and a pass at 70000 gives 60000 and closes the call.
				long timediff = Math.abs(now - key);

				if (timediff >= 1000)
				{
					final CallRecord record = this.pendingCalls.get(key);
					if (record == null)
						continue;

					// after one second, attach the collected samples to the finished call
					if (record.cell == null && record.usage == null)
					{
						// With no start time, no samples can be matched. Such a record is still
						// closed and removed at the one-minute mark.
						if (record.startTime == -1)
						{
							continue;
						}
						final long textEndTime = record.getEndTime();

						// The idle-transition key converted into the record's time base serves as
						// the call's end for sample matching.
						long endtime = record.adjustTime(key);
						this.attachSamples(record, record.startTime, endtime, textEndTime);
						// push to finished calls
						if (this.finishedCalls != null)
						{
							this.finishedCalls.add(record);

						}
						RemoteConfig2 pref = MonitorController.getPreferences();
						// A pause is requested only under a TmPlus configuration.
						if (pref != null && pref.isTmPlus() && this.listener != null)
						{
							this.listener.onPauseRequested();
						}
						if (MonitorController.getPermissionChecker().getCalls())
						{
							// now store calls together with cell info

							StringBuilder builder = new StringBuilder();
							// The timing log uses the same converted end time that attachSamples
							// used.
							callLog.appendTimingLog(builder, endtime);
							record.appendLog(builder);

							phoneManager.storeMetadataTag(this.getTag(), builder.toString());
						}
					}
				}

				// Both blocks can run in the same pass when a flush arrives late, in which case
				// samples are attached first and the call is then closed.
				if (timediff >= 1000 * 60)
				{
					// this means the call record is older than 1 minute
					// thus we need to finish the call by setting its state to
					// closed
					final CallRecord record = this.pendingCalls.get(key);
					if (record == null)
					{
						continue;
					}
					this.closeCall(record);
					// Closing a call stops the sampling chain; the next phase start or location
					// event restarts it.
					if (this.scheduledTask != null)
					{
						((HandlerScheduler.HandlerTask) this.scheduledTask).cancel();
					}
					// now store calls together with cell info
					this.logCall(record);
					// delete the key from the pending calls
					toDelete.add(key);
				}
			}
			// Removal is deferred until after the loop, because removing keys while iterating
			// keySet would throw ConcurrentModificationException.
			for (Long key : toDelete)
			{
				if (this.pendingCalls.containsKey(key))
				{
					this.pendingCalls.remove(key);
				}
			}

		}
	}

	/**
	 * Copies and clears under the lock, so each queued record is returned exactly once; an empty
	 * array comes back when there is no list.
	 */
	public CallRecord[] drainFinishedCalls()
	{
		synchronized (this.lock)
		{
			if (this.finishedCalls != null)
			{
				CallRecord[] toConvert = new CallRecord[this.finishedCalls.size()];
				CallRecord[] toReturn = this.finishedCalls.toArray(toConvert);

				this.finishedCalls.clear();
				return toReturn;
			}
		}
		return new CallRecord[0];
	}

	public final void sendCallStateEvent(final int state)
	{
		// Maps the TelephonyManager state by ordinal: 0 idle, 1 ringing, 2 off-hook. Any other
		// value throws ArrayIndexOutOfBoundsException.
		CallState cs = CallState.values()[state];
		MeasurementManager task = MonitorController.instance.session;
		// The event is logged only when a session, its test runner, the receiver and its logger
		// all exist.
		if (task != null)
		{
			AutoTestRunner runner = task.autoTestRunner;
			if (runner != null)
			{
				CallTicket ticket = CallTask.lastCall;
				TelephonyEvent event = new TelephonyEvent(TelephonyEvent.EventType.CALL_STATE_CHANGED, Clock.wallTime(), cs.toString(), ticket);
				TaskSequenceReceiver receiver = runner.runner;
				if (receiver != null)
				{
					AutoTestLogger logger = receiver.eventLog;
					if (logger != null)
					{
						logger.logEvent(event);
					}
				}
			}
		}
	}

	/**
	 * Expects postCall to be set, which the POSTCALL transition in startCallPhase ensures. The
	 * byte counters are the cumulative mobile totals at close time.
	 */
	public final void closeCall(CallRecord record)
	{
		long timestamp = record.adjustTime(Clock.elapsed());
		record.postCall.endTime = timestamp;
		record.postCall.rxBytes = TrafficStats.getMobileRxBytes();
		record.postCall.txBytes = TrafficStats.getMobileTxBytes();
		record.postCall.serviceState = serviceState;
		record.postCall.finishReport = TelemetryUtils
			.buildReportWithLocation(EnvStage.POST, Clock.wallTime(), this.cellState,
				LocationHelper.getBestLastKnownLocation());
		// The CLOSED state makes every later POSTCALL loop skip this record while it waits for
		// removal.
		record.callState = CallPhase.CLOSED;
	}

	/**
	 * The same identity goes to the current call and to every pending record, including ones
	 * already closed but not yet removed.
	 */
	public final void addCellInfoToCalls(CellIdentity ci)
	{
		if (this.currentCall != null)
		{
			this.currentCall.cells.add(ci);
		}
		if (this.pendingCalls != null)
		{
			for (CallRecord call : this.pendingCalls.values())
			{
				call.cells.add(ci);
			}
		}
	}

	/**
	 * Picks the history sample closest to the call start. Samples from 6 s before to 3 s after the
	 * start are kept under their absolute distance. For any sample outside that window, the
	 * nearest sample strictly after the start and no later than textEndTime is added instead. The
	 * smallest distance wins. Example: start 10000, textEndTime 20000, samples at 2000 and 15000.
	 * Neither is inside the window, the search finds 15000 at distance 5000, and that entry
	 * becomes record.cell.
	 */
	public final void attachSamples(CallRecord record, long startTime, long endTime, long textEndTime)
	{
		callHistory.flush(true);
		CellLogEntry finalEntry = null;
		if (callHistory.samples != null)
		{
			TreeMap<Long, CellLogEntry> sortedSamples = new TreeMap<>();
			for (Long key : callHistory.samples.keySet())
			{
				long timeDiff = key - startTime;
				if (timeDiff > -6 * 1000 && timeDiff < 3 * 1000)
				{
					// Equal distances collide: samples at 9000 and 11000 both map to 1000, and the
					// later key overwrites because keys are visited in ascending order.
					sortedSamples.put(Math.abs(timeDiff), (CellLogEntry) callHistory.samples.get(key));
				}
				else
				{
					// closest sample after the call start, up to the upper bound
					Set<Long> candidates = callHistory.samples.keySet();
					long closest;
					if (candidates == null)
					{
						closest = -1;
					}
					else
					{
						long currentdelta = Long.MAX_VALUE;
						closest = -1;
						for (Long candidate : candidates)
						{
							long value = candidate;
							if (value >= startTime - 3 && value <= textEndTime)
							{
								long candidateDiff = value - startTime;
								if (candidateDiff > 0 && candidateDiff < currentdelta)
								{
									closest = value;
									currentdelta = candidateDiff;
								}
							}
						}
					}
					// A result of -1 means no candidate was found and nothing is added.
					if (closest > 0)
					{
						sortedSamples
							.put(Math.abs(closest - startTime), (CellLogEntry) callHistory.samples.get(closest));
					}
				}
			}
			if (sortedSamples.size() >= 1)
			{
				finalEntry = sortedSamples.get(sortedSamples.firstKey());

			}

		}
		if (finalEntry != null)
		{
			// The chosen entry is stamped with the call's end time.
			finalEntry.endTime = endTime;
		}
		record.cell = finalEntry;
		record.cellsByTime = callHistory.getSamples();
		String dump = callLog.getDebugDump();
		if (dump != null)
		{
			// The dump is stored as Base64 without line breaks, using the platform default
			// charset.
			record.debugDump = Base64.encodeToString(dump.getBytes(), Base64.NO_WRAP);
		}
		record.usage = callLog.computeTiming(startTime, endTime);


		String debugMessage = null;
		// Redial check. Equal-length numbers must match exactly. For different lengths the last
		// (shorter length − 2) characters are compared, so "12345678" against "345678" compares
		// "5678" with "5678" and gives code 1. A null number, or a shorter number under 3
		// characters, gives code 0, and a compared mismatch leaves code 2.
		if(lastNumber != null && lastCallTime != -1 && !lastNumber.equals("19475306dcfaf8"))
		{
			String msisdn = record.getMsisdn();
			int triggerCode=2;
			if(msisdn != null)
			{
				int samelenght = msisdn.length();
				int olength = lastNumber.length();
				if(olength != samelenght)
				{
					int minlength = olength < samelenght ? olength : samelenght;
					if(minlength < 3)
					{
						triggerCode = 0;
					}
					else
					{
						minlength -= 2;
						msisdn = msisdn.substring(samelenght - minlength);
						String olast = lastNumber.substring(olength - minlength);
						if(msisdn.equals(olast))
						{
							triggerCode = 1;
						}
					}
				}
				else
				{
					if(msisdn.equals(lastNumber))
					{
						triggerCode = 1;
					}
				}
			}
			else
			{
				triggerCode = 0;
			}
			record.triggerCode = triggerCode;
			if(triggerCode == 1)
			{
				// Seconds between this start and the previous end, rounded: a start of 130000
				// after a previous end of 100000 gives 30.
				record.triggerReason = Math.round((record.startTime - lastCallTime) / 1000f);
			}
			else
			{
				record.triggerReason = -1;
			}
		}
		else
		{
			debugMessage = "REDIALING CHECK with msisdn: " + this.lastNumber;
			record.triggerReason = -1;
			record.triggerCode = 0;
		}
		// This call becomes the reference for the next call's redial check.
		lastNumber = record.getMsisdn();
		lastCallTime = record.getEndTime();

		debugMessage = "Call duration previous call: "+lastDuration+" Timespan to previous call: "+record.triggerReason;
		// Only a code 1 match sets a timespan, so only a match raises the redialing event.
		if(record.triggerReason != -1)
		{
			Bundle b = new Bundle();
			b.putInt("CALL_DUR",lastDuration);
			b.putInt("CALL_TIMESPAN",record.triggerReason);
			EventMessage evt = new EventMessage(EventMessage.EventType.REDIALING_EVENT,b);
			phoneManager.sendEvent(evt);
		}

		this.lastDuration = record.cell!=null?record.cell.signalStrength:0;
		// The value is persisted so the next call's event payload survives a restart.
		PrefStore.putInt("PREFKEY_DURATION_LAST_CALL",this.lastDuration);

		MeasurementManager task = MonitorController.instance.session;
		if (task != null && task.autoTestRunner != null)
		{
			// record.usage was assigned a few lines above; connect and alert times are logged only
			// when present.
			Long ts = record.usage.getRilConnect();
			Long ts2 = record.usage.getRilAlert(record.usage.ringStart);
			AutoTestRunner runner = task.autoTestRunner;
			CallTicket ticket = CallTask.lastCall;

			if (ts != null)
			{
				TelephonyEvent event = new TelephonyEvent(TelephonyEvent.EventType.CALL_RIL_CONNECT,ts, ticket);
				TaskSequenceReceiver receiver = runner.runner;
				if (receiver != null)
				{
					AutoTestLogger logger = receiver.eventLog;
					if (logger != null)
					{
						logger.logEvent(event);
					}
				}
			}
			if (ts2 != null)
			{
				TelephonyEvent event = new TelephonyEvent(TelephonyEvent.EventType.CALL_RIL_ALERT,ts2, ticket);
				TaskSequenceReceiver receiver = runner.runner;
				if (receiver != null)
				{
					AutoTestLogger logger = receiver.eventLog;
					if (logger != null)
					{
						logger.logEvent(event);
					}
				}
			}


		}

	}


	@Override
	public void onTelephonyEvent(CellSample sample, int subscription)
	{
	}

	public void onCallStateChanged(int state)
	{
		switch (state)
		{
			case TelephonyManager.CALL_STATE_IDLE:
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (this.currentCall != null && this.currentCall.callState == CallPhase.INCALL)
				{
					this.phoneManager.triggerManager.pollingMonitor.removeListener(this);

				}
				break;
		}
	}

	/**
	 * The oldState argument carries the newly reported call state, and lastState holds the
	 * previous one. The pair selects one transition, and any other combination only triggers the
	 * location-mode alarms below.
	 */
	@Override
	public void onDataEvent(int oldState, String msisdn, int subscriptionId)
	{
		try
		{
			LocationTraffic.Place currentLocation = this.callSettings.currentPlace;
			// A fresh record is opened at the current place, and a supplied number is reduced to a
			// hex hash of its last six digits. The max(0, …) keeps shorter numbers whole, so "555"
			// is hashed as "555".
			if (this.currentCall.callState == CallPhase.UNKNOWN)
			{
				this.currentCall = new CallRecord(currentLocation);

				// hash the last six digits of the number
				if (msisdn != null && msisdn.length() > 0)
				{
					msisdn = msisdn.substring(Math.max(0, msisdn.length() - 6));
					msisdn = Long.toHexString(TelemetryUtils.hashToLong(msisdn));

				}
			}
			// Off hook from idle is an outgoing call, and off hook from ringing is an answered
			// call; both enter the in-call phase.
			if ((this.lastState == TelephonyManager.CALL_STATE_IDLE && oldState == TelephonyManager.CALL_STATE_OFFHOOK) ||
				(this.lastState == TelephonyManager.CALL_STATE_RINGING
					&& oldState == TelephonyManager.CALL_STATE_OFFHOOK))
			{

				// call goes off hook, from idle or from ringing
				this.sendCallStateEvent(oldState);
				// Only an outgoing start from idle marks the time in the post-call segments of
				// earlier calls.
				if (this.lastState == TelephonyManager.CALL_STATE_IDLE)
				{
					this.recordPostCallTime();
				}
				this.lastState = oldState;
				// The null check keeps a repeated event from restarting the in-call phase.
				if (this.currentCall.inCall == null)
				{
					this.startCallPhase(CallPhase.INCALL, msisdn, subscriptionId);

				}
			}
			else if (this.lastState == TelephonyManager.CALL_STATE_IDLE
				&& oldState == TelephonyManager.CALL_STATE_RINGING)
			{
				// prepare for incoming call
				this.lastState = oldState;
				// Idle to ringing opens the pre-call phase once per record.
				if (this.currentCall.preCall == null)
				{
					this.startCallPhase(CallPhase.PRECALL, msisdn, subscriptionId);
				}
				this.recordPostCallTime();

			}
			else if (this.lastState == TelephonyManager.CALL_STATE_OFFHOOK
				&& oldState == TelephonyManager.CALL_STATE_RINGING)
			{
				// ringing while off hook
				this.lastState = oldState;
				// Ringing while off hook is a second incoming call; its time is added to the
				// in-call samples.
				final long timestamp = this.currentCall.adjustTime(Clock.elapsed());

				if (this.currentCall.callState == CallPhase.INCALL)
				{
					this.currentCall.inCall.samples.add(timestamp);
				}
				this.recordPostCallTime();

			}
			else if ((this.lastState == TelephonyManager.CALL_STATE_OFFHOOK
				&& oldState == TelephonyManager.CALL_STATE_IDLE) ||
				(this.lastState == TelephonyManager.CALL_STATE_RINGING
					&& oldState == TelephonyManager.CALL_STATE_IDLE))
			{
				// go to post call phase
				this.sendCallStateEvent(oldState);
				// Off hook or ringing to idle ends the call. It enters post-call, is filed under
				// the current elapsed time and is logged.
				this.lastState = oldState;
				if (this.currentCall.postCall == null)
				{
					this.startCallPhase(CallPhase.POSTCALL, msisdn, subscriptionId);
				}
				long key = Clock.elapsed();
				this.pendingCalls.put(key, this.currentCall);
				this.logCall(this.currentCall);

				// flush the pending calls after one second and again after one minute
				Schedulers.getComputation()
					.schedule(new Runnable()
				{
					public void run()
					{
						flushCompletedCalls();
					}
				}, 1, TimeUnit.SECONDS);
				// start a new call record
				this.currentCall = new CallRecord(currentLocation);
				Schedulers.getComputation()
					.schedule(new Runnable()
				{
					public void run()
					{
						flushCompletedCalls();
					}
				}, 60, TimeUnit.SECONDS);

			}

			// Idle requests the post-call location mode, and ringing or off hook requests the
			// in-call mode, each only when its feature is enabled. Failures here are reported
			// separately.
			try
			{
				FeatureFlags featureChecker = MonitorController.getPermissionChecker();
				if (oldState == TelephonyManager.CALL_STATE_IDLE)
				{
					if (featureChecker.hasPostCallLocationMode())
					{
						this.phoneManager.handleAlarm(FeatureFlags.postCallLocationMode);

					}
				}
				else if (oldState == TelephonyManager.CALL_STATE_RINGING ||
					oldState == TelephonyManager.CALL_STATE_OFFHOOK)
				{
					if (featureChecker.hasInCallLocationMode())
					{
						this.phoneManager.handleAlarm(FeatureFlags.inCallLocationMode);

					}
				}
			}
			catch (Exception e)
			{
				MonitorController.reportException(e);
			}
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
	}

	/**
	 * Ignores updates for a different radio type. Otherwise it stores the new state and appends it
	 * to the post-call history of each pending call.
	 */
	@Override
	public void onServiceStateChanged(ServiceState updated, int radioType)
	{
		try
		{
			if (this.currentCall == null)
			{
				return;
			}
			if (this.currentCall.getRadioType() != radioType)
			{
				return;
			}
			Iterator<Long> iter;
			this.serviceState = updated.getState();
			// State history / updates:
			for (iter = this.pendingCalls.keySet().iterator(); iter.hasNext(); )
			{
				final Long key = iter.next();
				CallRecord record = this.pendingCalls.get(key);
				if (record.callState == CallPhase.POSTCALL)
				{
					long timestamp = record.adjustTime(Clock.elapsed());
					StateHistory history = record.postCall.statusDetails;
					int newState = updated.getState();
					List<StateHistory.StateEntry> entries = history.entries;
					if (entries != null)
					{
						// entryCount is the insert position. With no earlier entry there is
						// nothing to compare, so the first entry is always inserted.
						int index = history.entryCount;
						// skip entries less than one second after the previous one
						if (index > 0)
						{
							index--;
							// One-second debounce: after an entry at 5000, an update at 5600 is
							// skipped and one at 6200 is inserted.
							if (timestamp - entries.get(index).getTimestamp() < 1000)
							{
								continue;
							}
						}
						StateHistory.StateEntry entry = history.new StateEntry(timestamp, newState);
						history.entries.add(history.entryCount, entry);
						history.entryCount++;
						// After 100 inserts the position resets to 0, so later entries are
						// inserted at the front of the list.
						if (history.entryCount == 100)
						{
							history.entryCount = 0;
						}
					}

				}
			}

			flushCompletedCalls();
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
	}

	/**
	 * Adds the new cell identity to all calls and restarts the sampling chain at 100 ms. It then
	 * records a snapshot in the current call's pre-call or in-call segment and in each pending
	 * post-call segment.
	 */
	@Override
	public void onLocationEvent(CellState loc, int radioType)
	{
		try
		{
			if (this.currentCall == null)
			{
				return;
			}
			if (this.currentCall.getRadioType() != radioType)
			{
				return;
			}
			CellIdentity ci = CellIdentity.fromCellLocation(loc.location);
			this.addCellInfoToCalls(ci);
			scheduleSample(100);

			boolean isRoaming = NetworkUtils.isRoaming();
			CellSnapshot cellinfo;

			synchronized (this.eventLock)
			{
				long timestamp = this.currentCall.adjustTime(Clock.elapsed());
				cellinfo = new CellSnapshot(timestamp, isRoaming, loc, this.cellState);
			}

			if (this.currentCall.callState != CallPhase.UNKNOWN)
			{
				if (this.currentCall.callState == CallPhase.PRECALL)
				{
					// The contains check relies on CellSnapshot equality to avoid duplicates.
					if (!this.currentCall.preCall.cellSnapshots.contains(cellinfo))
					{
						this.currentCall.preCall.cellSnapshots.add(cellinfo);
					}
				}
				if (this.currentCall.callState == CallPhase.INCALL)
				{
					if (!this.currentCall.inCall.cellSnapshots.contains(cellinfo))
					{
						this.currentCall.inCall.cellSnapshots.add(cellinfo);
					}
				}

			}
			Iterator<Long> iter;
			for (iter = this.pendingCalls.keySet().iterator(); iter.hasNext(); )
			{
				final Long key = iter.next();
				CallRecord record = this.pendingCalls.get(key);
				if (record.callState == CallPhase.POSTCALL)
				{
					long timestamp = record.adjustTime(Clock.elapsed());
					// Each pending call gets its own snapshot, because its timestamp uses that
					// record's time base.
					CellSnapshot snapshot = new CellSnapshot(timestamp, isRoaming, loc, this.cellState);
					if (!record.postCall.cellSnapshots.contains(snapshot))
					{
						record.postCall.cellSnapshots.add(snapshot);
					}

				}
			}

			flushCompletedCalls();
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
	}

	/**
	 * Keeps the latest signal strength for later snapshots and, during a call, adds it to the
	 * in-call signal details.
	 */
	@Override
	public void onSignalEvent(SignalStrength2 state, int radioType)
	{
		try
		{
			if (this.currentCall == null)
			{
				return;
			}
			if (this.currentCall.getRadioType() != radioType)
			{
				return;
			}
			synchronized (this.stateLock)
			{
				// Store cell
				// state
				this.cellState = state;
				if (this.currentCall.callState == CallPhase.INCALL)
				{
					this.currentCall.inCall.signalDetails.addSample(this.cellState);
				}

			}
			flushCompletedCalls();
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
	}

	/**
	 * Sets the flag on the segment of the current phase and on every pending post-call segment,
	 * then runs a flush.
	 */
	@Override
	public void onIntPair(int value, int radioType)
	{
		try
		{

			if (this.currentCall == null)
			{
				return;
			}
			if (this.currentCall.getRadioType() != radioType)
			{
				return;
			}
			if (this.currentCall.callState == CallPhase.PRECALL)
			{
				if (this.currentCall.preCall != null)
				{
					this.currentCall.preCall.flagged = true;
				}
			}
			if (this.currentCall.callState == CallPhase.INCALL)
			{
				if (this.currentCall.inCall != null)
				{
					this.currentCall.inCall.flagged = true;
				}
			}
			if (this.pendingCalls != null)
			{
				for (Long key : this.pendingCalls.keySet())
				{
					CallRecord call = this.pendingCalls.get(key);
					if (call.callState == CallPhase.POSTCALL)
					{
						if (call.postCall != null)
						{
							call.postCall.flagged = true;
						}
					}
				}

			}
			flushCompletedCalls();
		}
		catch (Exception e)
		{
			MonitorController.reportException(e);
		}
	}

	/**
	 * Builds the snapshot from the telephony info whose subscription id matches: primary first,
	 * then secondary, else the default. Mobile byte counters and Wi-Fi state are captured at this
	 * moment. Pre-call and in-call start polling, and post-call stops it; the phase is stored only
	 * after the segment exists. Every phase start restarts cell sampling at 100 ms.
	 */
	public final void startCallPhase(CallPhase state, String msisdn, int subscriptionId)
	{
		long timestamp = this.currentCall.adjustTime(Clock.elapsed());
		boolean isRoaming = NetworkUtils.isRoaming();
		// Initialize the call state phase record
		final TelephonyInfo provider = DeviceInfo.getPrimaryTelephonyInfo();
		CellSnapshot cs;
		if (((TelephonyInfo) provider).subscriptionId == subscriptionId)
		{
			cs = new CellSnapshot(timestamp, isRoaming, MonitorController.getFeatureInfo(provider),
				this.cellState);
		}
		else
		{
			final TelephonyInfo secondary = DeviceInfo.getSecondaryTelephonyInfo();
			if (((TelephonyInfo) secondary).subscriptionId == subscriptionId)
			{
				cs = new CellSnapshot(timestamp, isRoaming, MonitorController.getFeatureInfo(secondary),
					this.cellState);
			}
			else
			{
				cs = new CellSnapshot(timestamp, isRoaming,
					MonitorController.getFeatureInfo(DeviceInfo.getTelephonyInfo()), this.cellState);
			}
		}

		long rxBytes = TrafficStats.getMobileRxBytes();
		long txBytes = TrafficStats.getMobileTxBytes();
		int wifi_state = ((WifiProvider) this.deviceInfo.wifiProvider).getWifiState();

		switch (state)
		{
			case PRECALL:
				PreCallSegment precall = new PreCallSegment(rxBytes, txBytes, cs, msisdn, this.serviceState,
					wifi_state, subscriptionId);
				this.currentCall.preCall = precall;
				this.currentCall.preCall.time = this.currentCall.adjustTime(Clock.elapsed());
				this.currentCall.preCall.report = TelemetryUtils
					.buildReportWithLocation(EnvStage.PRE, Clock.wallTime(), this.cellState,
						LocationHelper.getBestLastKnownLocation());
				this.phoneManager.triggerManager.pollingMonitor.addListener(this);

				break;

			case INCALL:
				InCallSegment incall = new InCallSegment(rxBytes, txBytes, cs, this.serviceState,
					wifi_state, subscriptionId);
				this.currentCall.inCall = incall;
				this.currentCall.inCall.time = this.currentCall.adjustTime(Clock.elapsed());
				if (this.currentCall.preCall != null)
				{
					// The in-call segment inherits from the pre-call segment when the call rang
					// first.
					this.currentCall.copyFrom(this.currentCall.preCall, this.currentCall.inCall);
				}
				this.currentCall.inCall.report = TelemetryUtils
					.buildReportWithLocation(EnvStage.PRE, Clock.wallTime(), this.cellState,
						LocationHelper.getBestLastKnownLocation());
				this.currentCall.inCall.signalDetails.addSample(this.cellState);
				this.phoneManager.triggerManager.pollingMonitor.addListener(this);

				break;

			case POSTCALL:
				PostCallSegment postcall = new PostCallSegment(rxBytes, txBytes, cs, this.serviceState,
					wifi_state, subscriptionId);
				this.currentCall.postCall = postcall;
				this.currentCall.postCall.time = this.currentCall.adjustTime(Clock.elapsed());
				// A call that ended without going off hook, such as an unanswered incoming call,
				// has no in-call segment, so post-call copies from pre-call.
				if (this.currentCall.inCall == null)
				{
					this.currentCall.copyFrom(this.currentCall.preCall, this.currentCall.postCall);
				}
				else
				{
					this.currentCall.copyFrom(this.currentCall.inCall, this.currentCall.postCall);
				}
				this.currentCall.postCall.report = TelemetryUtils
					.buildReportWithLocation(EnvStage.PRE, Clock.wallTime(), this.cellState,
						LocationHelper.getBestLastKnownLocation());
				this.phoneManager.triggerManager.pollingMonitor.removeListener(this);

				break;

			case UNKNOWN:
				break;

			case CLOSED:
				break;
		}
		this.currentCall.callState = state;
		if ((state == CallPhase.PRECALL ||
			state == CallPhase.INCALL) &&
			this.phoneManager.getSessionInfo() != null)
		{
			// The session is refreshed only when a pre-call or in-call phase starts.
			this.phoneManager.getSessionInfo().refresh();

		}
		this.scheduleSample(100);

	}


	/**
	 * Phases of a CallRecord. UNKNOWN marks a fresh record, and each phase carries a numeric code
	 * from -1 to 3.
	 */
	public enum CallPhase
	{
		UNKNOWN(-1), PRECALL(0), INCALL(1), POSTCALL(2), CLOSED(3);

		public final int code;

		CallPhase(int code)
		{
			this.code = code;
		}
	}


	/**
	 * Constant order must match TelephonyManager's values 0, 1 and 2, because sendCallStateEvent
	 * indexes values() by the raw state.
	 */
	public enum CallState
	{
		CALL_STATE_IDLE, CALL_STATE_RINGING, CALL_STATE_OFFHOOK
	}
}
