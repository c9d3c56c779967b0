/*
 * One poll of device-wide byte totals plus the cell, network, signal and roaming context at that
 * moment; BackgroundTrafficMonitor compares neighbouring samples to build bursts and derive rates.
 */
package app.traffic.background;

import android.annotation.SuppressLint;

import app.telephony.cell.CellState;
import app.json.JsonObject;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class TrafficSample {

    public long timestamp, rxBytes, txBytes;
    public CellState cell = new CellState();
    public boolean active = false;
    public String cellKey = "";
    public boolean connectivity;
    public int index;
    public JsonObject radioInfo, deviceInfo;
    public HashMap<Integer, AppTraffic> uidTraffic = new HashMap<>();
    public int signalStrength = -2;
    public long signalRaw;
    public Boolean roaming;
}
