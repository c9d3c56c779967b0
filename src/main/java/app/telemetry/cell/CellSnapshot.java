/*
 * Captures one cell reading: its time, network PLMN, connection flag, the cell state with its data
 * states, and an optional signal reading. equals and hashCode cover these fields, and writeTo
 * renders the snapshot as an H{...} text record.
 */
package app.telemetry.cell;

import android.text.TextUtils;

import app.telephony.cell.CellState;

import com.tm.cellinfo.CellSample.DataState;
import com.tm.radio.signal.SignalStrength2;

import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CellSnapshot {

    public Integer bitErrorRate = null;
    public long time;
    public String networkId;
    public boolean connected;
    public CellState cellInfo;
    public int cellState;
    public HashSet<DataState> statuses;
    public SignalStrength2 battery;
    public int batteryTime;

    /**
     * cellInfo must be non-null because its identity and network type are read right away. The
     * data states are copied into a new set, so later changes to cellInfo.types are not reflected
     * here.
     */
    public CellSnapshot(long time, boolean connected, CellState cellInfo, SignalStrength2 battery) {
        this.time = time;
        this.networkId = cellInfo.cellIdentity.formatPlmn();
        this.connected = connected;
        this.cellInfo = cellInfo;
        this.cellState = cellInfo.getNetworkType();
        this.statuses = new HashSet<DataState>();
        this.statuses.addAll(cellInfo.types);
        this.battery = battery;
        // batteryTime holds the signal's dBm, or 0 when there is no signal reading.
        this.batteryTime = battery == null ? 0 : battery.getDbm();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CellSnapshot.class != o.getClass()) return false;

        CellSnapshot that = (CellSnapshot) o;

        if (time != that.time) return false;
        if (connected != that.connected) return false;
        if (cellState != that.cellState) return false;
        if (batteryTime != that.batteryTime) return false;
        if (!networkId.equals(that.networkId)) return false;
        if (!cellInfo.equals(that.cellInfo)) return false;
        // Signal readings compare by their data field: two nulls are equal, and one null against a
        // reading is not.
        if (battery == null
                ? that.battery != null
                : that.battery == null || !battery.data.equals(that.battery.data)) return false;
        if (!Objects.equals(bitErrorRate, that.bitErrorRate)) return false;
        return statuses.equals(that.statuses);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash; the long time is folded into an int by XOR of its
        // upper and lower halves.
        int result = (int) (time ^ (time >>> 32));
        result = 31 * result + networkId.hashCode();
        result = 31 * result + (connected ? 1 : 0);
        result = 31 * result + cellInfo.hashCode();
        result = 31 * result + cellState;
        result = 31 * result + Objects.hashCode(battery);
        result = 31 * result + Objects.hashCode(this.bitErrorRate);
        result = 31 * result + batteryTime;
        result = 31 * result + statuses.hashCode();
        return result;
    }

    public void writeTo(StringBuilder sb) {
        sb.append("H{");
        // The header packs time, PLMN, a 1 or 0 connection flag, the cell state text and the
        // network type with | separators, as <time>|<plmn>|1|<cell>|<type>.
        sb.append("i{")
                .append(
                        TimeUtils.format(time)
                                + '|'
                                + networkId
                                + (connected ? "|1|" : "|0|")
                                + cellInfo.toString()
                                + '|'
                                + cellState)
                .append('}');
        if (bitErrorRate != null) {
            sb.append("ber{").append(bitErrorRate).append('}');
        }
        // The sigop tag and the serialized signal appear only when a signal reading exists.
        if (battery != null) {
            sb.append("sigop{").append(battery.cellIdentity.formatPlmn()).append('}');
            sb.append(battery.serialize());
        }
        String sts = "";
        // Data state codes are joined with #, so codes 1 and 3 give st{1#3}. The order follows
        // HashSet iteration, and an empty set writes nothing.
        if (this.statuses != null && !this.statuses.isEmpty()) {
            List<Integer> numbers = new ArrayList<Integer>(this.statuses.size());
            Iterator<DataState> it = this.statuses.iterator();
            while (it.hasNext()) {
                numbers.add(it.next().getCode());
            }
            sts = "st{" + TextUtils.join("#", numbers) + '}';
        }
        sb.append(sts);
        sb.append('}');
    }
}
