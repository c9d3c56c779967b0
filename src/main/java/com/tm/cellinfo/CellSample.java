/*
 * Bundles one cell measurement: a timestamp, the CellState built for the cell, a signal-strength
 * object and the Source that produced it. The CellInfo constructor chooses the signal class from
 * the CellInfo subtype and the SDK level, while the other constructor takes both parts ready-made.
 * Each constructor ends by setting the signal's cellIdentity from the location's. Samples count as
 * equal when their locations are equal and their timestamps lie at most one second apart.
 */
package com.tm.cellinfo;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthNr;

import com.tm.cellinfo.location.CellIdentity;
import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;
import com.tm.radio.signal.SignalStrength2;

import app.signal.strength.CdmaSignal;
import app.signal.strength.GsmSignal;
import app.signal.strength.LteSignal;
import app.signal.strength.NrSignal;
import app.signal.strength.TdscdmaSignal;
import app.signal.strength.WcdmaSignal;
import app.telephony.cell.CellState;
import app.util.DateFormatter;
import telemetry.util.TelemetryUtils;

public class CellSample {
	public enum Source {
		CELL_INFO(0),
		CELL_LOCATION(1),
		SIGNAL_STRENGTH(2);

		public final int code;

		Source(int code) {
			this.code = code;
		}
	}

	/**
	 * Codes skip 2, so code and ordinal() part ways from UNKNOWN on: UNKNOWN has ordinal 2 but
	 * code 3.
	 */
	public enum DataState {
		VOICE(0), DATA(1), UNKNOWN(3), NOT_IN_SERVICE(4);

		public final int code;

		DataState(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public SignalStrength2 signalStrength;
	public long timestamp;
	public CellState location;
	public Source source;

	public CellSample(long timestamp, CellInfo cellInfo, Source source) {
		this.timestamp = timestamp;
		CellIdentity.fromCellInfo(cellInfo);
		location = CellState.fromCellInfo(cellInfo);
		SignalStrength2 signalStrength;
		// In the NR and TD-SCDMA branches the SDK 29 test sits before instanceof, so those classes
		// are only checked on SDK 29 or later; any other subtype goes to the generic
		// createSignalInfoFromCell.
		if (cellInfo != null && DeviceInfo.getSdkVersion() >= 18) {
			if (cellInfo instanceof CellInfoGsm) {
				final CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
				signalStrength = new GsmSignal(cellInfoGsm.getCellSignalStrength());
			} else if (cellInfo instanceof CellInfoWcdma) {
				final CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
				signalStrength = new WcdmaSignal(cellInfoWcdma.getCellSignalStrength());
			} else if (cellInfo instanceof CellInfoLte) {
				final CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
				signalStrength = new LteSignal(cellInfoLte.getCellSignalStrength());
			} else if (cellInfo instanceof CellInfoCdma) {
				final CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
				signalStrength = new CdmaSignal(cellInfoCdma.getCellSignalStrength());
			} else if (DeviceInfo.getSdkVersion() >= 29 && cellInfo instanceof CellInfoNr) {
					final CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
					// instanceof is also false for a null strength, so a missing NR strength falls
					// back to the current signal from TelemetryUtils; TD-SCDMA does the same with
					// an explicit null check.
					if (cellInfoNr.getCellSignalStrength() instanceof CellSignalStrengthNr) {
						signalStrength = new NrSignal((CellSignalStrengthNr) cellInfoNr.getCellSignalStrength());
					} else {
						signalStrength = (NrSignal) TelemetryUtils.getCurrentSignal();
					}
			} else if (DeviceInfo.getSdkVersion() >= 29 && cellInfo instanceof CellInfoTdscdma) {
					final CellInfoTdscdma cellInfoTdscdma = (CellInfoTdscdma) cellInfo;
					if (cellInfoTdscdma.getCellSignalStrength() != null) {
						signalStrength = new TdscdmaSignal(cellInfoTdscdma.getCellSignalStrength());
					} else {
						signalStrength = (TdscdmaSignal) TelemetryUtils.getCurrentSignal();
					}
			} else
				signalStrength = TelemetryUtils.createSignalInfoFromCell(NetworkUtils.getCellularNetworkType(), cellInfo, null);
		} else {
			// With a null cellInfo or an SDK below 18, the signal is built from the current
			// cellular network type alone.
			signalStrength = TelemetryUtils.buildReport(NetworkUtils.getCellularNetworkType());
		}
		this.signalStrength = signalStrength;
		this.source = source;
		// location must be non-null here, so CellState.fromCellInfo has to return an object even
		// for a null cellInfo.
		this.signalStrength.cellIdentity = this.location.cellIdentity;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// Exact class comparison: a subclass instance never equals a CellSample.
		if (CellSample.class != o.getClass()) {
			return false;
		}

		// Worked case: timestamps 5000 and 6000 differ by exactly 1000 and can still be equal,
		// while 5000 and 6001 never are.
		final CellSample other = (CellSample) o;

		// samples more than one second apart are different
		if (Math.abs(timestamp - other.timestamp) > 1000) {
			return false;
		}

		// check if the location is different
		return location.equals(other.location);
	}

	@Override
	public int hashCode() {
		int result;
		// The timestamp is not part of the hash, as equal samples may differ in timestamp.
		result = 17;
		result = 31 * result + location.hashCode();
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(1024);
		sb.append("Time stamp: ").append(DateFormatter.formatTimestamp(timestamp));

		if (location != null) {
			sb.append(" ROCellLocation: ").append((location).toString());
		}
		if (signalStrength != null) {
			sb.append(" ROSignalStrength: ").append(signalStrength.description);
		}
		return sb.toString();
	}

	/**
	 * Takes prebuilt parts; both must be non-null because the last statement dereferences them,
	 * and the given signal's cellIdentity is overwritten with the location's.
	 */
	public CellSample(long timestamp, SignalStrength2 signalStrength, CellState location,
									Source source) {
		this.timestamp = timestamp;
		CellIdentity.empty();
		this.location = location;

		this.signalStrength = signalStrength;
		this.source = source;
		this.signalStrength.cellIdentity = this.location.cellIdentity;
	}
}
