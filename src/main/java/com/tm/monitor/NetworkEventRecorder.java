/*
 * Records connectivity callback events as text entries and stores them in batches under the "NwOb"
 * metadata tag. Cell and signal events only cache the latest state that carries the DATA type;
 * each network callback then turns that cached state into a brace-delimited entry, together with
 * the event code, the time, network info and traffic stats. recordEvent appends entries to
 * eventLog and then calls flushEvents, which joins them, stores them and clears the list when at
 * least 10 minutes separate two of its calls. register must run first, since it subscribes this
 * object to cell events and connectivity callbacks; register and unregister do nothing below API
 * 24.
 */
package com.tm.monitor;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.tm.cellinfo.CellSample;
import com.tm.device.ConnectivityProvider;
import com.tm.device.DeviceInfo;
import com.tm.radio.ServiceStateInfo;
import com.tm.radio.signal.SignalStrength2;

import app.telephony.cell.CellState;
import app.json.JsonObject;
import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor2.CellEventListener;
import app.messages.DeviceInfoReport;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Records network callback events together with the latest cell and signal state
 * and stores them as "NwOb" metadata.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetworkEventRecorder extends ConnectivityManager.NetworkCallback implements CellEventListener {

	/**
	 * Entries waiting to be stored; recordEvent caps them at MAX_RECORDS plus one limit marker,
	 * and only flushEvents clears them.
	 */
	public List<String> eventLog = new ArrayList<>();
	/**
	 * Time of the previous flushEvents call, set whether or not that call stored anything;
	 * starting at 0 makes the very first call store at once, since any real clock time is over 10
	 * minutes past 0.
	 */
	public long lastFlushMillis = 0;

	public NetworkEventRecorder(){
	}

	/**
	 * Register network recorder and cell location info.
	 * Only active from API 24 and greater.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	public void register() {
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.N) {
			// Subscribes to cell events so onLocationEvent and onSignalEvent can fill activeInfo
			// and dataState, which later entries include.
			MonitorController.instance.triggerManager.locationObservable.addListener(this);
			((ConnectivityProvider)DeviceInfo.getConnectivity()).registerCallback(this);
			// The START entry is usually the first flushEvents call, so it is stored right away.
			logEvent(NetworkEvent.START);
		}
	}

	/**
	 * Unregister network recorder and cell location info.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	public void unregister() {
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.N) {
			MonitorController.instance.triggerManager.locationObservable.removeListener(this);
			((ConnectivityProvider)DeviceInfo.getConnectivity()).unregisterCallback(this);
			// Logged after unsubscribing, so the STOP entry carries the last cached cell and
			// signal state.
			logEvent(NetworkEvent.STOP);
		}
	}

	@Override
	public void onAvailable(Network network) {
		super.onAvailable(network);
		// Empty extra info means the entry gets no "ex{...}" section.
		recordEvent(NetworkEvent.ON_AVAILABLE, network, "");
	}

	@Override
	public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
		super.onCapabilitiesChanged(network, networkCapabilities);
	}

	@Override
	public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
		super.onLinkPropertiesChanged(network, linkProperties);
	}

	@Override
	public void onLosing(Network network, int maxMsToLive) {
		super.onLosing(network, maxMsToLive);
		// For example, maxMsToLive 3000 gives "max{3000}", which the entry holds as
		// "ex{max{3000}}".
		StringBuilder value = new StringBuilder(128).append("max{").append(maxMsToLive).append("}");
		recordEvent(NetworkEvent.ON_LOSING, network, value.toString());
	}

	@Override
	public void onLost(Network network) {
		super.onLost(network);
		recordEvent(NetworkEvent.ON_LOST, network, "");
	}

	@Override
	public void onUnavailable() {
		super.onUnavailable();
		// No Network is passed here, so the entry's network info is built from a null NetworkInfo.
		logEvent(NetworkEvent.ON_UNAVAILABLE);
	}

	public CellState activeInfo = null;
	@Override
	public void onTelephonyEvent(CellSample activeCellInfo, int index) {}

	@Override
	public void onLocationEvent(CellState activeCellInfo, int index) {
		// Keeps the previous cell unless the new one includes the DATA type, so activeInfo is the
		// last data-carrying cell seen and may be old.
		activeInfo = activeCellInfo.types.contains(CellSample.DataState.DATA) ? activeCellInfo : activeInfo;
	}

	public SignalStrength2 dataState = null;
	@Override
	public void onSignalEvent(SignalStrength2 signal, int index) {
		// Same rule as onLocationEvent: only signals that include DATA replace the cached one.
		dataState = signal.types.contains(CellSample.DataState.DATA) ? signal : dataState;
	}

	public final void logEvent(NetworkEvent event) {
		recordEvent(event, null, "");
	}

	/**
	 * The code, not the name, is what an entry writes inside "ev{...}".
	 */
	public enum NetworkEvent {
		START(0),
		STOP(1),
		ON_AVAILABLE(2),
		ON_LOSING(3),
		ON_LOST(4),
		ON_UNAVAILABLE(5),
		ON_CAPABILITIES_CHANGED(6),
		ON_LINK_PROPS_CHANGED(7),
		LIMIT_REACHED(8);

		NetworkEvent(int code) { this.code = code; }
		public int getCode() {
			return code;
		}
		public int code;
	}

	public final String buildEventLog(NetworkEvent event, Network network, String extraInfo) {
		// With a null network no lookup is made, and the null NetworkInfo goes on to
		// buildNetworkInfo.
		NetworkInfo networkInfo = (network != null) ?
				((ConnectivityProvider)DeviceInfo.getConnectivity()).getNetworkInfo(network) : null;

		StringBuilder entry = new StringBuilder(128).append("e{");
		try {
			entry.append("ev{").append(event.getCode()).append("}");
			entry.append("ts{").append(TimeUtils.format(Clock.currentTimeMillis())).append("}");
			entry.append("nwi{").append(DeviceInfoReport.buildNetworkInfo(networkInfo).toString()).append("}");
			if (extraInfo != null && extraInfo.length() > 0) {
				entry.append("ex{").append(extraInfo).append("}");
			}
			// Cell sections appear only once a data-carrying cell event has arrived.
			if (activeInfo != null) {
				entry.append("c{").append(activeInfo.toString()).append("}");
				entry.append("cOp{").append(activeInfo.cellIdentity.operatorName).append("}");
				entry.append("cTs{").append(TimeUtils.format(activeInfo.timestamp)).append("}");
			}
			if (dataState != null) {
				entry.append(dataState.toReportString());
			}

			ServiceStateInfo trafficStats = MonitorController.instance.getTrafficStats();
			if(trafficStats != null){
				JsonObject traffic = new JsonObject();
				trafficStats.writeTo(traffic);
				entry.append("ross{").append(traffic.toString()).append("}");
			}

		} catch (Exception e) {
			// The entry keeps whatever sections were appended before the failure.
			MonitorController.reportException(e);
		} finally {
			// Closes the opening "e{" even after an exception, so every entry stays balanced.
			entry.append("}");
		}
		return entry.toString();
	}

	private final static int MAX_RECORDS = 50;

	/**
	 * Synchronized so that concurrent callbacks cannot interleave the appends and the clearing of
	 * eventLog.
	 */
	public final synchronized void recordEvent(NetworkEvent event, Network network, String extraInfo){
		String logString = buildEventLog(event, network, extraInfo);

		if(eventLog.size() < MAX_RECORDS){
			eventLog.add(logString);
		}else if(eventLog.size() == MAX_RECORDS){
			logString = buildEventLog(NetworkEvent.LIMIT_REACHED, null, "");
			eventLog.add(logString);
		}

		// Flush is tried on every call, including calls whose entry was dropped.
		flushEvents(eventLog);
	}

	/**
	 * Stores and clears the collected events when at least 10 minutes passed since the previous call.
	 */
	public final void flushEvents(List<String> events){
		final long nowMillis = Clock.currentTimeMillis();

		// 10 * 60 * 1000 = 600,000 ms; the absolute value lets a clock moved backwards by 10
		// minutes or more also trigger a store.
		if(Math.abs(nowMillis - lastFlushMillis) >= (10 * 60 * 1000)){
			if (!events.isEmpty()) {
				final StringBuilder builder = new StringBuilder(1024);
				for (String e : events) {
					builder.append(e);
				}
				MonitorController.instance.storeMetadataTag("NwOb", builder.toString());
				// Cleared only after the joined text has been stored.
				events.clear();
			}
		}
		// Updated on every call, so events arriving less than 10 minutes apart keep putting off
		// the store.
		this.lastFlushMillis = nowMillis;
	}
}
