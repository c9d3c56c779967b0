/*
 * Writes service lifecycle markers as "TMS" metadata tags. logTraceEvent writes label{wall
 * time|elapsed realtime|running seconds} when tracing is enabled; its first call reads the feature
 * flag and registers this object as a battery listener. The first battery change after that writes
 * the creation time as "ton" and the persisted off timestamp as "toff". Later battery changes keep
 * the persisted off timestamp within 5 minutes of the current time.
 */
package com.tm.monitor;

import android.content.Intent;

import app.config.FeatureFlags;
import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor2.BatteryListener;
import app.monitor2.MonitorHub;
import app.cache.PrefStore;
import app.util.TimeUtils;

/**
 * Trace service start / stop events, as well as reset / recreation reasons.
 *
 */
public class ServiceTraceRecorder implements BatteryListener {

	/**
	 * The label is the prefix written by logTraceEvent; the code is not part of the trace line.
	 */
	public enum ServiceEvent {
		OnStartFromRebootIntent(0, "srb"),
		@Deprecated
		OnStartFromAlarmManager(1, "sam"),
		OnStartFromUserInteraction(2, "sui"),
		OnStartFromConfigUpdate(3, "scu"),
		OnStartFromHeartBeatService(4, "shb"),
		OnStartFromAndroidSystem(5, "sas"),
		OnFinishByROContext(6, "frc"),
		OnFinishByStopSelf(7, "fss"),
		OnFinishByConfigUpdate(8, "fcu"),
		OnFinishByHeartBeatService(9, "fhb"),
		OnCreate(10, "oc"),
		OnStartCommand(11, "osc"),
		OnLowMemory(12, "olm"),
		OnTrimMemory(13, "otm"),
		OnTaskRemoved(14, "otr"),
		OnDestroy(15, "od"),
		OnNewMessagePeriod(16, "nmp"),
		OnInitializeTMServiceTrace(17, "its"),
		OnStartFromScheduler(18, "sfs"),
		OnStartScheduledAfterReboot(19, "ssar");

		public final int code;
		public final String label;

		ServiceEvent(int code, String label) {
			this.code = code;
			this.label = label;
		}

		public static String getLabel(ServiceEvent val) {
			return val.label;
		}
	}
	/**
	 * Creation time until the first battery change writes it, then -1, which stops "ton"/"toff"
	 * from being written again.
	 */
	public long startMillis = -1;
	/**
	 * Mirrors the persisted KEY_TIMESTAMP_TM_SERVICE_OFF value.
	 */
	public long offMillis = -1;
	public boolean traceEnabled = false;
	public boolean initialized = false;
	public MonitorHub context = null;

	/**
	 * Remembers the creation time as the service start time.
	 */
	public ServiceTraceRecorder() {
		this.startMillis = Clock.currentTimeMillis();
		this.initialized = false;
	}

	@Override
	public void onBatteryChanged(Intent batteryStatus) {
		/**
		 * First time write service on and off
		 */
		if (startMillis != -1) {
			// This line is written only when tracing is enabled, but the "ton" and "toff" lines
			// below are written regardless, since writeTrace has no check.
			logTraceEvent(ServiceEvent.OnInitializeTMServiceTrace);
			StringBuilder builder = new StringBuilder();
			builder.append("ton{");
			builder.append(TimeUtils.format(this.startMillis));
			builder.append("}");
			writeTrace(builder.toString());

			/**
			 * Service was turned off
			 */
			offMillis = PrefStore.getLong2(
					"KEY_TIMESTAMP_TM_SERVICE_OFF", -1);
			StringBuilder offBuilder = new StringBuilder();
			offBuilder.append("toff{");
			offBuilder.append(TimeUtils.format(this.offMillis));
			offBuilder.append("}");
			// The value read back is -1 if nothing was ever persisted.
			writeTrace(offBuilder.toString());

			startMillis = -1;
			offMillis = startMillis + 1000L;
			PrefStore.putLong(
					"KEY_TIMESTAMP_TM_SERVICE_OFF", offMillis);
		}

		long now = Clock.currentTimeMillis();
		// 300,000 ms is 5 minutes; for example, a stored value 6 minutes old is replaced with now
		// and persisted, so the value read as "toff" on the next creation is within 5 minutes of
		// the last battery change this object saw.
		if (Math.abs(offMillis - now) > 300000) {
			offMillis = now;
			PrefStore.putLong(
					"KEY_TIMESTAMP_TM_SERVICE_OFF", offMillis);
		}
	}

	private void lazyInit() {
		// Runs once; later calls return at once.
		if (this.initialized) {
			return;
		}
		this.initialized = true;

		// Without a permission checker the flag is not read, and traceEnabled stays false.
		if(MonitorController.getPermissionChecker() != null){
			this.traceEnabled = FeatureFlags.tmsTrace;
		}

		this.context = MonitorController.instance.triggerManager;
		if (this.context != null) {
			// Battery events only arrive after this registration, so onBatteryChanged cannot fire
			// before the first logTraceEvent.
			this.context.batteryReceiver.addListener(this);
		}

	}

	public void logTraceEvent(ServiceEvent traceEvent) {
		this.lazyInit();
		if (this.traceEnabled) {
			if (traceEvent != null) {
				String exportLine = ServiceEvent.getLabel(traceEvent) + "{" +
						TimeUtils.format(Clock.currentTimeMillis()) + "|" +  Clock.elapsedRealtime() + "|" +
						MonitorController.getRunningSeconds() + "}";
				writeTrace(exportLine);
			}
		}
	}

	public final void writeTrace(String text) {
		MonitorController.instance.storeMetadataTag("TMS", text);
	}
}
