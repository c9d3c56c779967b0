package com.tm.radio.signal;

import android.os.Build;
import android.telephony.SignalStrength;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.cellinfo.location.CellIdentity;
import com.tm.network.NetworkUtils;
import com.tm.sim.OperatorInfo;

import java.util.HashSet;

import app.json.JsonObject;
import app.location.Clock;

/**
 * One signal strength reading of the serving cell (the signal counterpart of
 * app.telephony.cell.CellState). Built from the whole android SignalStrength
 * (fromSignalStrength) or, by the app.signal.strength subclasses, from the CellSignalStrength of
 * one CellInfo.
 */
public class SignalStrength2 {

    /** Value for a reading that is not available. */
    public static final int UNKNOWN = Integer.MAX_VALUE;

    /** The cell a reading belongs to. */
    public static final class Cell {
        public CellIdentity identity = CellIdentity.empty();

        /** True when the other identity is the same cell (CellIdentity.equals). */
        public boolean matches(CellIdentity other) {
            return identity != null && identity.equals(other);
        }
    }

    /** Time of the reading (Clock time). */
    public long timestamp;
    /** Which kinds of service (voice, data) the reading applies to. */
    public HashSet<DataState> types = new HashSet<DataState>();
    /** Operator of the cell; CellSample sets it to its location's operator. */
    public OperatorInfo cellIdentity;
    /** The cell of the reading. */
    public final Cell cell = new Cell();
    /** Radio technology of the reading, e.g. "LTE". */
    public String model = "UNKNOWN";
    /** Readable form of the reading. */
    public String description = "";
    /** Raw values of the reading, '|'-separated; two readings with equal data are the same. */
    public String data = "";

    /** Signal strength in dBm, UNKNOWN when not available. */
    public int dbm = UNKNOWN;
    /** Signal level 0..4 (android SignalStrength.getLevel()), 0 when not available. */
    public int level = 0;
    /** Technology specific quality value (e.g. RSRQ, Ec/Io), UNKNOWN when not available. */
    public int quality = UNKNOWN;

    public SignalStrength2() {
        this.timestamp = Clock.now();
        this.cellIdentity = NetworkUtils.getNetworkInfoCurrent();
        this.types.add(DataState.UNKNOWN);
    }

    /**
     * A reading of the serving cell from the android SignalStrength: the GSM/CDMA/LTE... part
     * that holds a value; it supports VOICE and DATA.
     */
    public static SignalStrength2 fromSignalStrength(SignalStrength strength) {
        SignalStrength2 s = new SignalStrength2();
        s.types.clear();
        s.types.add(DataState.VOICE);
        s.types.add(DataState.DATA);
        if (strength == null) {
            s.types.clear();
            s.types.add(DataState.UNKNOWN);
            s.update("UNKNOWN", UNKNOWN, 0, UNKNOWN, "null");
            return s;
        }
        int level = Build.VERSION.SDK_INT >= 23 ? strength.getLevel() : 0;
        int dbm = UNKNOWN;
        String model;
        if (Build.VERSION.SDK_INT >= 29 && !strength.getCellSignalStrengths().isEmpty()) {
            android.telephony.CellSignalStrength css = strength.getCellSignalStrengths().get(0);
            dbm = css.getDbm();
            model = css.getClass().getSimpleName().replace("CellSignalStrength", "").toUpperCase();
        } else if (strength.isGsm()) {
            int asu = strength.getGsmSignalStrength();
            dbm = asu == 99 ? UNKNOWN : -113 + 2 * asu;
            model = "GSM";
        } else if (strength.getEvdoDbm() < 0 && strength.getEvdoDbm() != -120) {
            dbm = strength.getEvdoDbm();
            model = "EVDO";
        } else {
            dbm = strength.getCdmaDbm() < 0 ? strength.getCdmaDbm() : UNKNOWN;
            model = "CDMA";
        }
        s.update(model, dbm, level, UNKNOWN, strength.toString());
        return s;
    }

    /** Sets the values of the reading and rebuilds description and data. */
    protected void update(String model, int dbm, int level, int quality, String raw) {
        this.model = model;
        this.dbm = isValid(dbm) ? dbm : UNKNOWN;
        this.level = level;
        this.quality = isValid(quality) ? quality : UNKNOWN;
        this.data = model + '|' + this.dbm + '|' + level + '|' + this.quality;
        this.description = model + ": " + (this.dbm == UNKNOWN ? "unknown" : this.dbm + " dBm")
                + ", level " + level + (raw != null ? " (" + raw + ')' : "");
    }

    private static boolean isValid(int v) {
        return v != UNKNOWN && v != Integer.MIN_VALUE && v < 0;
    }

    public int getDbm() {
        return dbm;
    }

    public int getLevel() {
        return level;
    }

    /** True when the reading has no dBm value. */
    public boolean isUnknown() {
        return dbm == UNKNOWN;
    }

    public boolean supportsType(DataState type) {
        return types.contains(type);
    }

    public boolean supportsDataState(DataState type) {
        return supportsType(type);
    }

    /** Compact form for reports: s{model|dbm|level|quality}. */
    public String serialize() {
        return "s{" + data + '}';
    }

    /** Form used in event reports. */
    public String toReportString() {
        return String.valueOf(timestamp) + '|' + data;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.putTimestamp("ts", timestamp);
        json.putString("rat", model);
        json.putLong("dbm", dbm);
        json.putLong("lvl", level);
        json.putLong("q", quality);
        if (cellIdentity != null) {
            json.putString("op", cellIdentity.formatPlmn());
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SignalStrength2 that = (SignalStrength2) o;
        return timestamp == that.timestamp && data.equals(that.data) && types.equals(that.types);
    }

    @Override
    public int hashCode() {
        int result = (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + data.hashCode();
        return 31 * result + types.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
