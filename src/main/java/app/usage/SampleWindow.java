/*
 * Keeps a short window of telephony samples delivered by the location observable it registers with
 * at construction. Only telephony events are used; location and signal events are ignored.
 */
package app.usage;

import android.text.format.DateUtils;

import com.tm.cellinfo.CellSample;
import com.tm.radio.signal.SignalStrength2;

import app.monitor.MonitorController;
import app.monitor2.CellEventListener;
import app.telephony.cell.CellState;

import java.util.ArrayList;
import java.util.List;

public class SampleWindow implements CellEventListener {

    public List<CellSample> samples = new ArrayList<>(2);

    public SampleWindow() {
        MonitorController.instance.triggerManager.locationObservable.addListener(this);
    }

    /**
     * Keeps earlier samples that are less than one second from the new one and at a different
     * location, then appends the new sample. For example, a sample at 0 ms at A and one at 500 ms
     * at B are both kept, but a third at 1500 ms keeps neither earlier one.
     */
    public final synchronized void addSample(CellSample sample) {
        try {
            List<CellSample> so = new ArrayList<>();
            for (CellSample s : samples) {
                if (Math.abs(s.timestamp - sample.timestamp) < DateUtils.SECOND_IN_MILLIS
                        && !s.location.equals(sample.location)) {
                    so.add(s);
                }
            }
            samples.clear();
            samples.addAll(so);
            samples.add(sample);
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    @Override
    public void onLocationEvent(CellState cellState, int mask) {
    }

    @Override
    public void onSignalEvent(SignalStrength2 signalStrength2, int mask) {
    }

    @Override
    public void onTelephonyEvent(CellSample sample, int mask) {
        addSample(sample);
    }
}
