/*
 * Captures a snapshot of a cellular ServiceState together with its creation time. The NR state is
 * read through a reflected getNrStatus or getNrState method. Carrier aggregation, roaming types,
 * EARFCN boost and channel number are parsed out of the state's toString text. writeTo serialises
 * the snapshot into a compact JsonObject and writes nothing when no state was captured.
 */
package com.tm.radio;

import android.telephony.ServiceState;

import app.json.JsonObject;
import app.json.JsonWritable;
import app.location.Clock;
import app.monitor.MonitorController;

import java.lang.reflect.Method;

import app.util.FieldParser;

/**
 * <p>Provides network related information with a service state. With this class
 * we provide important information about the usage like the operator code, if
 * it's roaming etc.</p>
 *
 */
public class ServiceStateInfo implements JsonWritable {


	public enum NrState {
		UNKNOWN(-2),
		NONE(-1),
		RESTRICTED(1),
		NOT_RESTRICTED(2),
		CONNECTED(3);
		public final int code;
		NrState(int code) {
			this.code = code;
		}
		public int getCode() { return code; }

		/**
		 * Only -1, 1, 2 and 3 are mapped; every other code, including -2, yields UNKNOWN.
		 */
		public static NrState fromCode(int code) {
			switch(code) {
				case -1:
					return NONE;
				case 1:
					return RESTRICTED;
				case 2:
					return NOT_RESTRICTED;
				case 3:
					return CONNECTED;
				default:
					return UNKNOWN;
			}
		}
	}

	/**
	 * The cellular service state
	 */
	public ServiceState serviceState;
	public Boolean carrierAggregation;
	public String voiceRoamingType;
	public String dataRoamingType;
	public Integer lteEarfcnBoost;
	public Integer channelNumber;
	public NrState nrState;




	/**
	 * The time-stamp
	 */
	public long timestamp;

	/**
	 * The ServiceStateInfo constructor
	 */
	public ServiceStateInfo() {
		// An instance without a state keeps the defaults, reports -1 from getState and writes
		// nothing in writeTo.
		this(null);
	}
	public int getState() {
		return getStateOr(-1);
	}

	public ServiceStateInfo(final ServiceState serviceState) {
		this.serviceState = null;

		// These defaults stay only when no ServiceState is given; with one, the parsing below
		// replaces them with whatever FieldParser returns.
		this.carrierAggregation = false;
		this.voiceRoamingType = "";
		this.dataRoamingType = "";
		this.lteEarfcnBoost = -1;
		this.channelNumber = -1;
		this.nrState = NrState.UNKNOWN;

		this.timestamp = Clock.now();

		if (serviceState != null) {
			this.serviceState = serviceState;

			// obtain the NR state via reflection
			int nrState = NrState.UNKNOWN.getCode();
			try {
				// Scans the runtime class's own declared methods and invokes the first one whose
				// name matches. If none matches, the code stays -2, which is UNKNOWN. An
				// invocation or cast failure, such as a method that needs arguments or returns a
				// non-int, is reported and also leaves -2.
				for (final Method method : Class.forName(serviceState.getClass().getName())
						.getDeclaredMethods()) {
					if(method.getName().equals("getNrStatus") || method.getName().equals("getNrState")) {
						// setAccessible lets a non-public method be invoked.
						method.setAccessible(true);
						nrState = (int)method.invoke(serviceState);
						break;
					}
				}
			} catch (Exception e) {
				MonitorController.reportException(e);
			}
			this.nrState = NrState.fromCode(nrState);

			final String sstString = serviceState.toString();
			final String carrierAgg = FieldParser.parseString("mIsUsingCarrierAggregation", sstString);
			Boolean carAgg = null;
			try {
				// A null parse result leaves carrierAggregation null, so writeTo omits "ca".
				if (carrierAgg != null) {
					carAgg = Boolean.parseBoolean(carrierAgg);
				}
			} catch (Exception e) {
				// leave the value unset
			}
			this.carrierAggregation = carAgg;
			this.voiceRoamingType = FieldParser.parseString("mVoiceRoamingType", sstString);
			this.dataRoamingType = FieldParser.parseString("mDataRoamingType", sstString);
			this.lteEarfcnBoost = FieldParser.parseInteger("mLteEarfcnRsrpBoost",sstString);
			this.channelNumber = FieldParser.parseInteger("mChannelNumber",sstString);
		}
	}
	public int getStateOr(int defaultValue) {
		if (serviceState == null) {
			return defaultValue;
		}
		return serviceState.getState();
	}

	/**
	 * Transforms the service state into a compact json format.
	 */
	@Override
	public void writeTo(JsonObject target) {

		// A snapshot without a state writes no keys at all, not even the timestamp.
		if (serviceState == null) return;

		target.putLong("sval", getState());
		target.putBoolean("val", serviceState != null);
		target.putTimestamp("ts", timestamp);
		target.putString("on", (serviceState == null) ? "" : serviceState.getOperatorNumeric());
		target.putString("oa", (serviceState == null) ? "" : serviceState.getOperatorAlphaLong());
		target.putBoolean("ms", (serviceState == null) ? false : serviceState.getIsManualSelection());
		target.putBoolean("roa", (serviceState == null) ? false : serviceState.getRoaming());
		target.putLong("nrstate", this.nrState.getCode());
		// Parsed fields left null are omitted instead of being written as null.
		if(this.carrierAggregation != null) {
			target.putBoolean("ca", this.carrierAggregation);
		}
		if(this.voiceRoamingType != null) {
			target.putString("vroa", this.voiceRoamingType);
		}
		if(this.dataRoamingType != null) {
			target.putString("droa", this.dataRoamingType);
		}
		if(this.lteEarfcnBoost != null) {
			target.putLong("arfc", this.lteEarfcnBoost);
		}
		if(this.channelNumber != null) {
			target.putLong("chan", this.channelNumber);
		}
		if (serviceState != null) {
			// Carries the raw toString text, the same text the fields above were parsed from.
			target.putString("toString", serviceState.toString());
		}
	}
}
