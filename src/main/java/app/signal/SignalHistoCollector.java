/*
 * Measures how long the device stays at each signal level per cell and network type, driven by
 * signal, location and triple events. Each event closes the current NetworkSnapshot:
 * onServingCellChanged counts a cell visit, aggregate stamps the end time, feeds the shared
 * SignalModel and adds accepted durations to a histogram, and then the snapshot is refreshed or
 * replaced. persist writes the report as a metadata tag after more than 15 minutes accumulate or
 * the day changes. Writing the report clears the state. Both maps are guarded by lock.
 */
package app.signal;

import app.location.Clock;
import app.monitor.MonitorController;
import app.monitor.Reportable;
import app.monitor2.BatteryStateListener;
import app.monitor2.CellEventListener;
import app.monitor2.MonitorHub;
import app.monitor2.TripleEventListener;
import sdk.telephony.TelephonyInfo;
import app.telephony.cell.CellState;

import com.tm.cellinfo.CellSample;
import com.tm.device.DeviceInfo;
import com.tm.events.SimEvents;
import com.tm.radio.signal.SignalStrength2;

import app.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class SignalHistoCollector implements
        Reportable,
        CellEventListener,
        TripleEventListener,
        BatteryStateListener {
    private static final String SIGNAL_HISTO_TAG = "SIGNALHISTO";
    /**
     * Shared with SignalModel.instance; the constructor creates that singleton if none exists yet.
     */
    public static SignalModel model;

    /**
     * Milliseconds of accepted snapshot time since the last persist; persist resets it.
     */
    public long aggregatedMs = 0;   //total time

    public NetworkSnapshot current = null;
    public final Object lock = new Object();
    /**
     * Keys match by cellHash and networkType only, so every snapshot on the same cell and type
     * shares one histogram; a snapshot without a cell hash matches no key, so each one gets a new
     * entry.
     */
    public final HashMap<NetworkSnapshot, SignalHistogram> histograms;

    /**
     * Cell counts.
     */
    public final HashMap<String, Integer> cellCounts;

    public SignalHistoCollector() {
        histograms = new HashMap<>(10);
        cellCounts = new HashMap<>(10);

        MonitorController.instance.triggerManager.signalMonitor.addListener(this);

        current = new NetworkSnapshot();

        if (SignalModel.instance == null)
            SignalModel.instance = new SignalModel();
        model = SignalModel.instance;
    }

    public SignalModel getModel() {
        return model;
    }

    public final void aggregate() {
        try {
            if (current == null) {
                return;
            }

            long cTime = Clock.now();
            new StringBuilder().append("timestamp aggregation has finished: ").append(TimeUtils.formatDateTime(cTime)).toString();
            // The end time must be set before the model and histogram read getDuration.
            current.endTime = cTime;

            // Update model.
            model.addSnapshot(current);
            // The model has already received the snapshot, so it also gets durations the histogram
            // check below rejects.
            int duration = current.getDuration();

            new StringBuilder().append("time delta: ").append(duration).append(" s").toString();
            new StringBuilder().append("signal level: ").append(current.signal.getDbm()).append(" dBm").toString();

            // Rounded seconds; for example, a start at 10:00:00.000 and an end at 10:00:02.600
            // give 3, which adds 3000 ms below. Spans under 0.5 s round to 0 and are skipped, as
            // are spans of an hour or more.
            if (duration <= 0 || duration >= (60 * 60)) {
                // invalid duration
                return;
            }

            aggregatedMs += (duration * 1000);
            new StringBuilder().append("time span aggregation: ").append(aggregatedMs).append(" ms").toString();
            synchronized (lock) {
                SignalHistogram histogram = histograms.get(current);

                if (histogram == null) {
                    histogram = new SignalHistogram();
                    histogram.addSnapshot(current);
                    // A copy is stored because refresh later rewrites current's cellHash and
                    // networkType in place, which would change the key's hash while it sits in the
                    // map.
                    histograms.put(current.clone(), histogram);
                }
                else {
                    histogram.addSnapshot(current);
                }

                // A histogram created on an earlier day ignores new snapshots, so the day change
                // forces a flush that writes and clears all maps. persist runs under lock and
                // takes it again, which Java permits on the same thread.
                if (histogram.timeSlot != TimeUtils.dayIndex(cTime)) {
                    persist(true);
                }
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    /**
     * Called when serving cell has changed.
     */
    public final void onServingCellChanged() {
        // changed is true only after a refresh found a cell hash different from the previous one,
        // so a snapshot fresh from the constructor never counts a visit.
        if (current == null || !current.changed) {
            return;
        }

        String newCellHash = current.cellHash;
        synchronized (lock) {
            // New cell hash was detected?
            if (newCellHash != null) {
                Integer count;
                if (cellCounts.containsKey(newCellHash)) {
                    // For example, the first arrival on a cell stores 1 and a second arrival
                    // stores 2.
                    count = cellCounts.get(newCellHash) + 1;
                } else {
                    count = 1;
                }
                cellCounts.put(newCellHash, count);

                new StringBuilder().append("New serving cell: ").append(newCellHash).append(" Count: ").append(count).toString();
            }
        }
    }

    public final void clearState() {
        synchronized (lock) {
            histograms.clear();
            cellCounts.clear();
        }
    }

    @Override
    public String getTag() {
        return SIGNAL_HISTO_TAG;
    }

    @Override
    public String getTitle() {
        return "v{2}";
    }

    @Override
    public Reportable.ReportBuilder getBuilder() {
        return null;
    }

    @Override
    public void onLocationEvent(final CellState cellState, final int relation) {
        if (!cellState.supportsType(CellSample.DataState.DATA)) {
            return;
        }

        // Order matters: first count the visit, then close the interval, then refresh, which
        // restarts startTime on the new cell.
        onServingCellChanged();
        aggregate();
        if (current != null)
            current.refresh(cellState);
    }

    @Override
    public void onSignalEvent(final SignalStrength2 signal, final int relation) {
        if (!signal.supportsType(CellSample.DataState.DATA)) {
            return;
        }

        if (current != null) {
            SignalStrength2 cSig = current.signal;
            // An unknown level is replaced only if the new reading came within 30 s of the
            // snapshot's start; for example, a reading 20 s after the start credits the whole
            // interval with the new dBm.
            if (cSig != null && cSig.isUnknown() && !signal.isUnknown()) {
                // Use new signal value instead of leaving value as unknown.
                if (Math.abs(signal.timestamp - current.startTime) < 30000) {
                    new StringBuilder().append("use current signal level: ").append(signal.getDbm()).append(" dBm").append(" (instead of UNKNOWN)").toString();
                    current.signal = signal;
                }
            }
        }
        onServingCellChanged();
        aggregate();
        // Every signal event opens a new interval that carries this reading.
        current = new NetworkSnapshot(signal);
    }

    @Override
    public void onTripleEvent(int oldState, int newState, int reason) {
        // Triple events are ignored on multi-SIM devices.
        if (((TelephonyInfo) DeviceInfo.getTelephony()).isMultiSim())
            return;

        onServingCellChanged();
        aggregate();
        if (current != null) {
            current.refresh(null);
        }
    }

    @Override
    public void onTelephonyEvent(final CellSample cellSample, final int event) {
    }

    public final void appendHistograms(StringBuilder report) {
        // Checked outside lock; when there are no histograms, the cell counts are neither written
        // nor cleared.
        if (histograms.isEmpty()) {
            return;
        }

        synchronized (lock) {
            // Output per entry is h{nw{type}ch{hash}dt{...}e{dBm|seconds}...}, followed by
            // cc{hash{...}cnt{n}} for each counted cell.
            report.append("v{2}");
            for (Map.Entry<NetworkSnapshot, SignalHistogram> histo : histograms.entrySet()) {
                report.append("h{");
                report.append("nw{");
                report.append(histo.getKey().networkType);
                report.append("}");
                report.append("ch{");
                report.append(histo.getKey().cellHash);
                report.append("}");
                histo.getValue().appendTo(report);
                report.append("}");
            }

            // Cell counts.
            for (Map.Entry<String, Integer> entry : cellCounts.entrySet()) {
                report.append("cc{");
                report.append("hash{");
                report.append(entry.getKey());
                report.append("}");
                report.append("cnt{");
                report.append(entry.getValue());
                report.append("}");
                report.append("}");
            }
        }
        // Clearing after writing means each histogram and count is reported only once.
        clearState();
    }

    @Override
    public void onBatteryChanged(SimEvents.Event event) {
        MonitorHub monitorSet = MonitorController.instance.triggerManager;
        // Stops event delivery, closes the open interval and persists only if the 15-minute
        // threshold is already passed.
        monitorSet.removeCellListener((TripleEventListener) this);
        monitorSet.locationObservable.removeListener(this);
        onServingCellChanged();
        aggregate();

        persist(false);
    }

    @Override
    public void onBatteryLevel(SimEvents.Event event) {
        MonitorHub monitorSet = MonitorController.instance.triggerManager;
        monitorSet.locationObservable.addListener(this);
        monitorSet.cellObservable.addListener(this);
        // A fresh snapshot keeps the time spent detached out of the next interval.
        current = new NetworkSnapshot();
    }

    /**
     * Dumps tag content into StringBuilder.
     *
     * @param tag StringBuilder tag.
     */
    public void dump(StringBuilder tag) {
        if (tag == null) {
            return;
        }

        tag.append(SIGNAL_HISTO_TAG);
        tag.append("{");
        appendHistograms(tag);
        tag.append("}");
    }

    public final void persist(boolean hasToBePersistedDirectly) {
        // The comparison is strict: 900000 ms does not persist, but 901000 ms does.
        long maxAggTimeBeforeStored = 15 * 60 * 1000; // 15 Min in ms
        // if the aggregated time span exceeds that one, then persist it
        if (aggregatedMs > maxAggTimeBeforeStored || hasToBePersistedDirectly) {

            new StringBuilder().append("toPersistentStorage() - can be stored! (time span aggregation = " + aggregatedMs + " ms, hasToBeStoredDirectly = " + hasToBePersistedDirectly + ")").toString();

            // Reset before writing, so the next 15 minutes are counted from now.
            aggregatedMs = 0;
            StringBuilder report = new StringBuilder(1024);

            appendHistograms(report);

            // Save signal tag beside location.
            MonitorController.instance.storeMetadataTag(SIGNAL_HISTO_TAG, report.toString());
        }
    }
}
