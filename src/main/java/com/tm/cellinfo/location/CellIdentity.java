/*
 * Builds a CellIdentity from a CellInfo or a legacy CellLocation, returning a radio-specific class
 * such as GsmCellIdentity or LteCellIdentity when the input type and SDK level allow it. Other
 * input ends in fromCellInfoOrLocation, which gives a plain identity of RadioType.NOT_SPECIFIED
 * labelled with the input's toString. empty() is that same path with no input. The base
 * constructor fills its remaining fields from the current network state, and equality and hashing
 * use only cellCode.
 */
package com.tm.cellinfo.location;

import android.annotation.TargetApi;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;
import com.tm.radio.RadioAccessMapper.RadioAccess;
import com.tm.sim.OperatorInfo;

import app.json.JsonObject;
import app.json.JsonWritable;
import app.location.Clock;
import sdk.core.radio.CellGeneration;

import cellinfo.identity.CdmaCellIdentity;
import cellinfo.identity.GsmCellIdentity;
import cellinfo.identity.LteCellIdentity;
import cellinfo.identity.NrCellIdentity;
import cellinfo.identity.TdscdmaCellIdentity;
import cellinfo.identity.WcdmaCellIdentity;

public class CellIdentity implements JsonWritable {

	public enum RadioType {
		NOT_SPECIFIED(0), CDMA(1), GSM(2), WCDMA(3), LTE(4), NR(5), TDSCDMA(6);

		public final int code;

		RadioType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public final String label;
	public final RadioType radioType;

	public final CellGeneration networkType;

	public final long timestamp;
	public final int areaCode;
	public final int cellCode;
	public final boolean enabled;

	/**
	 * Apart from radioType and label, each field is read from NetworkUtils or the Clock at
	 * construction, so it records the state at that moment.
	 */
	public CellIdentity(RadioType radioType, String label) {
		this.radioType = radioType;
		this.label = label;
		timestamp = Clock.now();
		cellCode = NetworkUtils.getDataNetworkType();
		areaCode = NetworkUtils.getNetworkSubtype();
		networkType = NetworkUtils.getCellularNetworkType();
		enabled = NetworkUtils.isActiveNetworkOfType(true);
	}

	@TargetApi(18)
	public static CellIdentity fromCellInfo(CellInfo cellInfo) {
		if (cellInfo == null || DeviceInfo.getSdkVersion() < 18) {
			return empty();
		} else if (cellInfo instanceof CellInfoGsm) {
			CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
			android.telephony.CellIdentityGsm c = cellInfoGsm.getCellIdentity();
			return new GsmCellIdentity(c);
		} else if (cellInfo instanceof CellInfoWcdma) {
			CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
			android.telephony.CellIdentityWcdma c = cellInfoWcdma.getCellIdentity();
			return new WcdmaCellIdentity(c);
		} else if (cellInfo instanceof CellInfoLte) {
			CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
			android.telephony.CellIdentityLte c = cellInfoLte.getCellIdentity();
			return new LteCellIdentity(c);
		} else if (cellInfo instanceof CellInfoCdma) {
			CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
			android.telephony.CellIdentityCdma c = cellInfoCdma.getCellIdentity();
			return new CdmaCellIdentity(c);
		} else if (DeviceInfo.getSdkVersion() >= 29 && cellInfo instanceof CellInfoNr) {
			CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
			// A null identity fails instanceof too, and the cast on null picks the CellIdentityNr
			// constructor overload, so an NrCellIdentity is still returned; a null TD-SCDMA
			// identity instead gives empty().
			if (cellInfoNr.getCellIdentity() instanceof CellIdentityNr) {
				return new NrCellIdentity((CellIdentityNr) cellInfoNr.getCellIdentity());
			} else {
				return new NrCellIdentity((CellIdentityNr) null);
			}
		} else if (DeviceInfo.getSdkVersion() >= 29 && cellInfo instanceof CellInfoTdscdma) {
			CellInfoTdscdma cellInfoTdscdma = (CellInfoTdscdma) cellInfo;
			android.telephony.CellIdentityTdscdma tc = cellInfoTdscdma.getCellIdentity();
			if (tc != null) {
				return new TdscdmaCellIdentity(tc);
			} else {
				return empty();
			}
		} else {
			return fromCellInfoOrLocation(cellInfo, null);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		CellIdentity that = (CellIdentity) o;

		// getClass() must match exactly and only cellCode is compared, so two identities of one
		// class with equal cellCode are equal despite different labels or timestamps; hashCode
		// returns cellCode to match.
		return cellCode == that.cellCode;
	}

	@Override
	public int hashCode() {
		return cellCode;
	}

	public static CellIdentity fromCellLocation(CellLocation cellLocation) {
		if (cellLocation == null) {
			return empty();
		}

		if (cellLocation instanceof CdmaCellLocation) {
			CdmaCellLocation c = (CdmaCellLocation) cellLocation;
			return new CdmaCellIdentity(c);
		} else if (cellLocation instanceof GsmCellLocation) {

			// For a GsmCellLocation the class is chosen by the current network's cellClass, not by
			// the location object, with mcc and mnc taken from the current operator: on a 4G
			// network the result is an LteCellIdentity.
			final OperatorInfo op = NetworkUtils.getNetworkInfoCurrent();
			final int mcc = op.mcc;
			final int mnc = op.mnc;
			final CellGeneration networkType = NetworkUtils.getCellularNetworkType();
			switch (networkType.cellClass) {
			case CLASS_2G:
				return new GsmCellIdentity((GsmCellLocation) cellLocation, mcc, mnc);
			case CLASS_3G:
				// Within 3G only TD-SCDMA radio access gets its own class; every other 3G access
				// is built as WCDMA.
				if (networkType.radioAccess == RadioAccess.TD_SCDMA.getCode()) {
					return new TdscdmaCellIdentity((GsmCellLocation) cellLocation, mcc, mnc);
				} else {
					return new WcdmaCellIdentity((GsmCellLocation) cellLocation, mcc, mnc);
				}
			case CLASS_4G:
				return new LteCellIdentity((GsmCellLocation) cellLocation, mcc, mnc);
			case CLASS_5G:
				return new NrCellIdentity((GsmCellLocation) cellLocation, mcc, mnc);
			// Any other cellClass, like any location that is neither CDMA nor GSM, gets a generic
			// identity labelled with the location's toString.
			default:
				return fromCellInfoOrLocation(null, cellLocation);
			}
		} else {
			return fromCellInfoOrLocation(null, cellLocation);
		}
	}

	@Override
	public void writeTo(JsonObject json) {
		// Keys don't follow field names: ntraw carries cellCode, ntc carries areaCode, ntt carries
		// the radio access of networkType and mc carries the enabled flag.
		json.putTimestamp("ts", timestamp);
		json.putLong("ntt", networkType.radioAccess);
		json.putLong("ntraw", cellCode);
		json.putLong("ntc", areaCode);
		json.putBoolean("mc", enabled);
		json.putString("tostring", label);
	}

	/**
	 * @return an empty cell id representing an unknown cell id
	 */
	public static CellIdentity empty() {
		return fromCellInfoOrLocation(null, null);
	}

	public static CellIdentity fromCellInfoOrLocation(CellInfo cellInfo, CellLocation cellLocation) {
		// cellInfo takes precedence over cellLocation when both are given; with neither, the label
		// is empty.
		final String label = cellInfo != null ? cellInfo.toString() : cellLocation != null ? cellLocation.toString() : "";
		return new CellIdentity(RadioType.NOT_SPECIFIED, label);
	}

}
