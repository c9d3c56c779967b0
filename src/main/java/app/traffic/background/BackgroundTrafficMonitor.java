/*
 * Samples device-wide traffic totals in the background, tagging each change with the most recent
 * data-capable cell and signal that the cell and signal callbacks record. collectSample builds a
 * TrafficSample whenever the totals moved, chains consecutive samples into a burst in
 * sampleBuffer, and once its own window spans more than 20000 clock units reports the peak receive
 * or transmit bit rate to the controller's listeners. resetCounters, stop and flushLog manage the
 * BgState idle state and write its events under the BGT metadata tag.
 */
package app.traffic.background;

import android.net.TrafficStats;

import app.telephony.cell.CellState;
import app.monitor2.CellEventListener;
import app.json.JsonObject;
import app.monitor.MonitorController;
import app.monitor.Reportable;
import app.location.Clock;

import com.tm.cellinfo.CellSample;
import com.tm.cellinfo.CellSample.DataState;
import com.tm.data.BgState;
import com.tm.data.SampleBuffer;
import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;
import com.tm.radio.signal.SignalStrength2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundTrafficMonitor implements Reportable, CellEventListener {
    public final MonitorController core;

    public SampleBuffer sampleBuffer;
    public CellState lastCell;
    public boolean connected;
    public int updateCount;
    public int idleCount;
    public boolean idle;
    public long lastRxBytes;
    public long lastTxBytes;
    public SignalStrength2 dataConnection;
    public BgState bgState = null;
    public List<TrafficSample> samples = new ArrayList<>();

    public BackgroundTrafficMonitor(MonitorController core) {
        this.core = core;
        sampleBuffer = new SampleBuffer("BGT");
        lastCell = null;
        connected = false;
        updateCount = 0;
        idleCount = 0;
        idle = true;
        lastRxBytes = 0L;
        lastTxBytes = 0L;
        dataConnection = null;
        bgState = new BgState();
        this.core.triggerManager.locationObservable.addListener(this);
        this.core.mapStore.addListener(this);
    }

    public static boolean isMonitoringEnabled() {
        return MonitorController.getPermissionChecker().getAppsBgThroughput();
    }

    @Override
    public void onLocationEvent(CellState cell, int service) {
        // Only cells that support DATA replace lastCell; any other cell leaves the previous one in
        // place.
        if (cell.supportsType(DataState.DATA))
            lastCell = cell;

        connected = NetworkUtils.isRoaming();
    }

    @Override
    public void onTelephonyEvent(final CellSample cell, int type) {
    }

    @Override
    public void onSignalEvent(SignalStrength2 dcs, int type) {
        if (dcs.supportsType(DataState.DATA))
            dataConnection = dcs;
    }

    public final void collectSample() {
        idle = false;
        updateCount++;

        long rxBytes = TrafficStats.getTotalRxBytes();
        long txBytes = TrafficStats.getTotalTxBytes();
        // Unchanged totals count as an idle tick and produce no sample; the first call compares
        // against zero so it nearly always samples.
        if (rxBytes == lastRxBytes && txBytes == lastTxBytes) {
            idleCount++;
        } else {
            TrafficSample sample = new TrafficSample();
            sample.timestamp = Clock.now();
            sample.rxBytes = rxBytes;
            sample.txBytes = txBytes;
            sample.connectivity = NetworkUtils.isActiveNetworkOfType(false);
            sample.cell = lastCell;
            sample.cellKey = lastCell != null ? lastCell.cellIdentity.formatPlmn() : "";
            sample.active = connected;
            sample.deviceInfo = dataConnection != null ? dataConnection.toJson() : new JsonObject();
            sample.signalRaw = dataConnection != null ? dataConnection.timestamp : 0;
            if (lastCell != null)
                lastCell.getNetworkType();
            sample.signalStrength = DeviceInfo.getInstance().getSignalLevel();
            sample.roaming = core.sensorData.snapshot();

            // extend the current burst if the sample continues it, otherwise start a new one
            if (sampleBuffer.samples.isEmpty()) {
                sampleBuffer.samples.add(sample);
            } else {
                ArrayList<TrafficSample> buffered = sampleBuffer.samples;
                TrafficSample previous = buffered.get(buffered.size() - 1);
                // The first pair of a burst fixes its direction, which later samples must match to
                // continue it.
                if (sampleBuffer.direction == SampleBuffer.Direction.UNKNOWN)
                    sampleBuffer.direction = SampleBuffer.directionOf(sample, previous);
                boolean continues = false;
                if (SampleBuffer.directionOf(sample, previous) == sampleBuffer.direction) {
                    long rxDelta = sample.rxBytes - previous.rxBytes;
                    long txDelta = sample.txBytes - previous.txBytes;
                    long timeDelta = sample.timestamp - previous.timestamp;
                    // A sample joins only if it is at most 2500 after the previous one and moved
                    // more than 1 byte per clock unit in either direction, with the same cell,
                    // PLMN key, active flag, roaming snapshot and connectivity; e.g. 3000 rx bytes
                    // over 1000 gives 3 and continues, while 1999 over 1000 gives 1 and breaks.
                    continues = timeDelta != 0L && timeDelta <= 2500L && (rxDelta / timeDelta > 1L || txDelta / timeDelta > 1L)
                            && sample.cell != null && previous.cell != null && previous.cell.equals(sample.cell)
                            && sample.cellKey != null && previous.cellKey != null && previous.cellKey.equals(sample.cellKey)
                            && sample.active == previous.active
                            && sample.roaming != null && previous.roaming != null && previous.roaming == sample.roaming
                            && sample.connectivity == previous.connectivity;
                }
                if (continues) {
                    sampleBuffer.samples.add(sample);
                    // App traffic is collected once per burst, when the second sample joins.
                    if (sampleBuffer.samples.size() == 2)
                        sampleBuffer.samples.get(1).uidTraffic = sampleBuffer.appTraffic.collectTraffic();
                } else {
                    // A broken chain discards the buffered burst and starts a new one with this
                    // sample.
                    sampleBuffer.reset();
                    sampleBuffer.samples.add(sample);
                }
            }

            // calculate transmit rates
            samples.add(sample);
            if (samples.size() >= 2) {
                TrafficSample a = samples.get(0);
                TrafficSample b = samples.get(samples.size() - 1);
                long delta = b.timestamp - a.timestamp;
                // A zero start timestamp discards the whole window, including the new sample.
                if (a.timestamp == 0)
                    samples.clear();
                else if (delta > 20000) {
                    int[] rx = new int[samples.size()];
                    int[] tx = new int[rx.length];
                    // Each adjacent pair yields bits per clock unit, stored in rx or tx by
                    // whichever delta is larger, ties going to tx; e.g. 5000 rx bytes and 200 tx
                    // bytes over 1000 give rx 40. Slot 0 and pairs with no time gap stay zero.
                    for (int i = samples.size() - 1; i > 0; i--) {
                        TrafficSample e = samples.get(i);
                        TrafficSample s = samples.get(i - 1);
                        long tdif = e.timestamp - s.timestamp;
                        if (tdif > 0) {
                            boolean isRx = e.rxBytes - s.rxBytes > e.txBytes - s.txBytes;
                            if (isRx)
                                rx[i] = (int) ((e.rxBytes - s.rxBytes) * 8 / tdif);
                            else
                                tx[i] = (int) ((e.txBytes - s.txBytes) * 8 / tdif);
                        }
                    }
                    // Sorting puts the peak in the last slot.
                    Arrays.sort(rx);
                    Arrays.sort(tx);
                    long maxRx = rx[rx.length - 1];
                    long maxTx = tx[tx.length - 1];
                    // The overall first-to-last direction picks the listener; a receive-heavy
                    // window with no positive rx peak falls through to the transmit branch if tx
                    // has one.
                    boolean isRx = (b.rxBytes - a.rxBytes) > (b.txBytes - a.txBytes);
                    if (maxRx > 0 && isRx)
                        MonitorController.instance.listeners.notifyElapsed(maxRx);
                    else if (maxTx > 0)
                        MonitorController.instance.listeners.notifyTimeTick(maxTx);
                    // The newest sample is kept as the start of the next window so consecutive
                    // windows share their boundary.
                    samples.clear();
                    samples.add(b);
                }
            }
        }

        // Totals are updated on every call, idle or not, so the next call compares against this
        // poll.
        lastRxBytes = rxBytes;
        lastTxBytes = txBytes;
    }

    public void resetCounters() {
        // All resets are skipped while background throughput monitoring is off.
        if (isMonitoringEnabled()) {
            idle = false;
            updateCount = 0;
            idleCount = 0;
            bgState.idleSince = bgState.now();
            bgState.state = BgState.State.IDLE;
            sampleBuffer.appTraffic.refreshRunningApps();
        }
    }

    public void stop() {
        // Failures during shutdown are reported to the controller instead of thrown.
        try {
            idle = true;
            bgState.reset();
            sampleBuffer.reset();
            flushLog();
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    public final void flushLog() {
        if (isMonitoringEnabled()) {
            final StringBuilder sb = new StringBuilder();
            // With no events the tag is still stored, as an empty string, and the state is left as
            // it is.
            if (!bgState.events.isEmpty()) {
                sb.append("bgds").append("{");
                for (String s : bgState.events)
                    sb.append(s);
                sb.append("}");
                bgState.tags.clear();
                bgState.events.clear();
                bgState.state = BgState.State.IDLE;
            }

            core.storeMetadataTag("BGT", sb.toString());
        }
    }

    @Override
    public String getTitle() {
        return "version{13}";
    }

    @Override
    public String getTag() {
        return "BGT";
    }

    @Override
    public ReportBuilder getBuilder() {
        return null;
    }
}
