package app.signal;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.location.Clock;
import telemetry.util.TelemetryUtils;
import telemetry.util.TrafficKey;
import app.telephony.cell.CellState;

import com.tm.device.ConnectivitySourceImpl;
import com.tm.device.DeviceInfo;
import com.tm.radio.signal.SignalStrength2;

/**
 * Equality and hashing use only cellHash and networkType. A null or empty hash never equals any
 * other snapshot.
 */
public class NetworkSnapshot implements Cloneable {
    public int networkType;
    public String serviceState;
    public ConnectivitySourceImpl telephony;
    public long startTime;
    public long endTime;
    public SignalStrength2 signal;
    public String cellHash;
    public boolean changed = false;

    /**
     * Initializes a new instance of the NetworkSnapshot class with network and signal information
     * obtained from the Telephony and SignalStrength class.
     */
    public NetworkSnapshot(SignalStrength2 signal) {
        this.signal = signal;
        refresh(null);
    }

    /**
     * Resets start and end to now, so a refreshed snapshot has duration 0 until endTime is set
     * again.
     */
    public final void refresh(CellState cellState) {
        telephony = DeviceInfo.getConnectivitySource();
        // Get network type information.
        serviceState = "off";
        networkType = -1;
        if (telephony != null) {
            NetworkInfo ni = ((ConnectivitySourceImpl) telephony).getActiveNetworkInfo();
            if (ni != null) {
                switch (ni.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = 1;
                        serviceState = "wifi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        networkType = 0;
                        serviceState = "mobile";
                        break;
                    default:
                        break;
                }

                String subType = ni.getSubtypeName().trim().toUpperCase();
                // Every subtype other than LTE is labelled GSM.
                serviceState += subType.equals("LTE") ? " LTE" : " GSM";
            }

            // An unknown signal overrides the type and forces the plain "off" state.
            if (signal != null && signal.isUnknown()) {
                serviceState = "off";
            }
        }
        startTime = Clock.now();
        endTime = startTime;
        changed = false;

        String newCellHash;
        // Without a cell state the default hash is used, so refresh(null) after a cell-based
        // refresh can mark the snapshot changed.
        if (cellState == null) {
            newCellHash = TrafficKey.defaultCellHash();
        } else {
            newCellHash = TrafficKey.cellHash(cellState.location, cellState.cellIdentity.formatPlmn(), cellState.getNetworkType());
        }
        new StringBuilder().append("updateCellNwTypeHash: ").append(newCellHash).toString();
        // The previous cell hash is null if there was not any previous update.
        if (cellHash != null && !newCellHash.equals(cellHash)) {
            changed = true;
        }
        cellHash = newCellHash;
    }

    /**
     * Returns a value indicating whether this signal snapshot shares the same network technology and
     * cell as a specified obj.
     *
     * @param obj The obj that is used to test the current instance for network and cell equality
     * @return true if both objects represent the same cell and network technology
     * otherwise false
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else {
            // Otherwise, cast obj to a NetworkSnapshot reference.
            NetworkSnapshot other = (NetworkSnapshot) obj;

            // If no network data yet, or obj does not contain network data, they are not equal.
            boolean unknown = cellHash == null || cellHash.isEmpty()
                    || other.cellHash == null || other.cellHash.isEmpty();
            if (unknown) {
                return false;
            }

            // If this device's and obj's network types are the same.
            return cellHash.equals(other.cellHash) && networkType == other.networkType;
        }
    }

    @Override
    public int hashCode() {
        int result = networkType;
        result += (cellHash != null) ? cellHash.hashCode() : 0;
        return result;
    }

    /**
     * Gets the snapshot duration in seconds.
     *
     * @return the rounded time span between start and end time in seconds
     */
    public int getDuration() {
        // Rounded half up: 2499 ms gives 2 s, and 2500 ms gives 3 s.
        double span = (endTime - startTime) / 1000.0;
        int duration = (int) Math.round(span);
        return duration;
    }

    /**
     * A copy to keep as a map key: refresh changes this snapshot's cell hash and network type in
     * place, but not the copy's.
     */
    @Override
    public NetworkSnapshot clone() {
        try {
            return (NetworkSnapshot) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Constructs a snapshot of the current cellular network conditions of this device.
     */
    public NetworkSnapshot() {
        this(TelemetryUtils.getCurrentSignal());
    }
}
