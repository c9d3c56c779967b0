/*
 * Records service-loss episodes as text records in a buffer and stores an episode under the
 * metadata tag "Ser" when service returns after more than 15 s. Cell location and signal events
 * keep the latest cell, PLMN, roaming flag and signal snapshot, which each record's report uses.
 * "FSL" records and "LNS" records that start from in service are written at once by appendHeader.
 * "LNS" records that start from out of service, and "FS" records, are finished 10 s later on the
 * computation scheduler, so their report reflects the signal at that time. The state, buffer and
 * records are guarded by the object's monitor through synchronized methods.
 */
package app.qos;

import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import app.config.FeatureFlags;
import app.util.TimeUtils;
import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor.Reportable;
import app.monitor2.CellEventListener;
import app.scheduler2.Schedulers;
import app.telephony.cell.CellState;
import com.tm.cellinfo.CellSample;
import com.tm.events.EnvStage;
import com.tm.network.NetworkUtils;
import com.tm.device.DeviceInfo;
import com.tm.radio.signal.SignalStrength2;
import sdk.telephony.TelephonyInfo;
import telemetry.util.TelemetryUtils;

import java.util.concurrent.TimeUnit;

public class ServiceStateLogger implements Reportable, CellEventListener {

	public final MonitorController core;
	public final TelephonyInfo marker;
	/**
	 * Records of the current episode; replaced when an episode is stored or a short loss is
	 * discarded.
	 */
	public StringBuilder buffer;

	/**
	 * -1 while the SIM is not ready; when the state can't be read at start, in service is assumed.
	 */
	public int lastState;
	/**
	 * elapsedRealtime at which service was lost from in service; the 15 s threshold is measured
	 * from it.
	 */
	public long lastElapsed;
	public CellState lastEvent;
	public String sessionKey;
	public boolean networkFlag;
	public long startTime;
	public SignalStrength2 snapshot;

	public ServiceStateLogger(MonitorController core) {
		super();
		this.core = core;
		this.marker = DeviceInfo.getMarker();
		this.buffer = new StringBuilder(1000);
		this.lastEvent = new CellState();
		this.lastState = ((TelephonyInfo) this.marker).getServiceStateInfo().getStateOr(ServiceState.STATE_IN_SERVICE);

		// Registers for cell location and signal events, which fill lastEvent, sessionKey,
		// networkFlag, startTime and snapshot.
		this.core.triggerManager.locationObservable.addListener(this);
		this.core.mapStore.register(this);
	}

	/**
	 * The state line: session key, network flag (1/0), start time, last cell and network type,
	 * separated by "|".
	 */
	public StringBuilder toDebugString() {
		StringBuilder sb = new StringBuilder();
		sb.append(sessionKey).append("|").append(networkFlag ? "1|" : "0|");
		sb.append(TimeUtils.format(startTime)).append("|").append(lastEvent).append("|")
			.append(marker != null ? marker.getNetworkType() : 0);
		return sb;
	}

	/**
	 * Writes a complete record "value{dt{time}report}" at once, using the current signal snapshot.
	 */
	public final void appendHeader(StringBuilder builder, String value) {
		builder.append(value).append("{").append("dt{").append(TimeUtils.format(Clock.currentTimeMillis()))
			.append("}").append(TelemetryUtils.buildReportWithSignal(EnvStage.INIT, Clock.currentTimeMillis(), snapshot).toString())
			.append("}");
	}

	public final synchronized void scheduleAppend(final String value, boolean write) {
		final StringBuilder builder = new StringBuilder().append(value).append("{").append("dt{")
			.append(TimeUtils.format(Clock.currentTimeMillis())).append("}");
		// The record joins the episode open now; an FS record closes it, so the next episode starts
		// a new buffer.
		final StringBuilder episodeBuffer = buffer;
		// The buffer is swapped synchronously, so records arriving during the 10 s delay go to the
		// next episode and not into the one being stored.
		if (write) {
			buffer = new StringBuilder(1000);
		}

		Schedulers.getComputation().schedule(new Runnable() {
			@Override
			public void run() {
				flushBuffer(episodeBuffer, builder, write);
			}
		}, 10L, TimeUnit.SECONDS);
	}

	public synchronized void onServiceStateChanged(ServiceState serviceState) {
		try {
			final TelephonyInfo telephonyInfo = (TelephonyInfo) this.marker;

			if (telephonyInfo.getSimState() != TelephonyManager.SIM_STATE_READY) {
				this.lastState = -1;
				return;
			}

			int currentState = serviceState.getState();

			if (currentState == ServiceState.STATE_OUT_OF_SERVICE && lastState == ServiceState.STATE_IN_SERVICE) {
				// Leaving in service starts the loss timer and opens the episode with an "FSL"
				// record.
				lastElapsed = Clock.elapsedRealtime();
				appendHeader(buffer, "FSL");
			} else if (currentState == ServiceState.STATE_EMERGENCY_ONLY && lastState == ServiceState.STATE_OUT_OF_SERVICE) {
				// Dropping from out of service to emergency only adds a delayed "LNS" record and
				// keeps the loss timer running.
				scheduleAppend("LNS", false);
			} else if (currentState == ServiceState.STATE_OUT_OF_SERVICE && lastState == ServiceState.STATE_EMERGENCY_ONLY) {
				// Moving from emergency only to out of service adds "FSL" without resetting the
				// timer.
				appendHeader(buffer, "FSL");
			} else if (currentState == ServiceState.STATE_EMERGENCY_ONLY && lastState == ServiceState.STATE_IN_SERVICE) {
				// Leaving in service for emergency only also starts the loss timer.
				appendHeader(buffer, "LNS");
				lastElapsed = Clock.elapsedRealtime();
			} else if (currentState == ServiceState.STATE_IN_SERVICE && (lastState == ServiceState.STATE_EMERGENCY_ONLY || lastState == ServiceState.STATE_OUT_OF_SERVICE)) {
				// For example, a loss at 100,000 ms and a return at 120,000 ms give 20,000 ms, so
				// the episode is stored; a return at 110,000 ms gives 10,000 ms, so it is
				// discarded.
				long dur = Clock.elapsedRealtime() - lastElapsed;
				if (dur > 15000L) {
					scheduleAppend("FS", true);
					// only when a location mode is configured for a full service loss
					try {
						// An alarm is raised only when a full-service-loss location mode is set,
						// and it uses that mode.
						if (MonitorController.getPermissionChecker().hasFsLossLocationMode()) {
							core.handleAlarm(FeatureFlags.fsLossLocationMode);
						}
					}
					catch (Exception e) {
						MonitorController.reportException(e);
					}
				} else {
					// A short loss drops the records gathered so far.
					buffer = new StringBuilder(1000);
				}
			}

			// Updated for every state seen, including states without a branch above, such as power
			// off.
			lastState = currentState;

		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}

	@Override
	public void onLocationEvent(CellState state, int source) {
		try {
			// Only valid cell states replace the last cell; the session key is its formatted PLMN.
			if (state.isValid()) {
				lastEvent = state;
				sessionKey = state.cellIdentity.formatPlmn();
				networkFlag = NetworkUtils.isRoaming();
				startTime = Clock.currentTimeMillis();
			}
		} catch (Exception e) {
			MonitorController.reportException(e);
		}
	}

	@Override
	public void onTelephonyEvent(CellSample sample, int source) {
	}

	@Override
	public void onSignalEvent(SignalStrength2 strength, int source) {
		// Latest signal used in report text; it stays null until the first signal event.
		snapshot = strength;
	}

	/**
	 * Closes a record begun by scheduleAppend and adds it to the buffer of its episode. When write
	 * is set, that buffer is stored under Ser.
	 */
	public final synchronized void flushBuffer(StringBuilder episodeBuffer, StringBuilder builder, boolean write) {

		// The report is built at flush time, 10 s after scheduling, with the signal seen then.
		builder.append(TelemetryUtils.buildReportWithSignal(EnvStage.INIT, Clock.currentTimeMillis(), snapshot).toString())
			.append("}");

		episodeBuffer.append(builder);

		if (write) {
			// Stores the whole episode text, including records appended after this one was
			// scheduled.
			core.storeMetadataTag("Ser", episodeBuffer.toString());
		}
	}

	@Override
	public String getTag() {
		return "Ser";
	}

	@Override
	public String getTitle() {
		return "v{2}";
	}

	@Override
	public Reportable.ReportBuilder getBuilder() {
		return null;
	}
}
