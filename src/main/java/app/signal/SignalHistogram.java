/*
 * Sums seconds per signal level (the dBm value, or -1 when unknown) for one day index, which is
 * fixed at construction. addSnapshot drops snapshots that end on another day. add accumulates with
 * no day check. appendTo writes the last time followed by one e{level|seconds} pair per level.
 */
package app.signal;

import app.location.Clock;

import app.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class SignalHistogram {
    public HashMap<Integer, Integer> counts;
    public long lastTime;
    public int timeSlot;

    public SignalHistogram() {
        counts = new HashMap<>(32);
        timeSlot = TimeUtils.dayIndex(Clock.now());
    }

    public void add(int signalLevel, int seconds, long timeInMillis) {
        Integer count = counts.get(signalLevel);
        // Set even for new keys; SignalModel passes 0 here.
        lastTime = timeInMillis;
        if (count != null) {
            counts.put(signalLevel, count + seconds);
        } else {
            counts.put(signalLevel, seconds);
        }
    }

    public void appendTo(StringBuilder report) {
        // Key-value pairs.
        report.append("dt{");
        report.append(TimeUtils.formatReportDate(lastTime));
        report.append("}");
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            report.append("e{");
            report.append(entry.getKey());
            report.append("|");
            report.append(entry.getValue());
            report.append("}");
        }
    }

    public void addSnapshot(NetworkSnapshot snapshot) {
        if (snapshot != null && snapshot.signal != null) {
            // Get histogram slot.
            long cTime = snapshot.endTime;
            // Example: a histogram created on day index d ignores a snapshot ending on day d+1,
            // and neither counts nor lastTime change.
            boolean invalidDate = (timeSlot != TimeUtils.dayIndex(cTime));
            if (invalidDate) {
                return;
            }

            // Get key.
            Integer key = snapshot.signal.getDbm();
            if (snapshot.signal.isUnknown())
                key = -1;

            // Get new value.
            Integer value = counts.get(key);
            lastTime = snapshot.endTime;
            // Rounded seconds; a 400 ms snapshot adds 0 but still creates its level key.
            int duration = snapshot.getDuration();
            if (value != null) {
                counts.put(key, value + duration);
            } else {
                counts.put(key, duration);
            }
        }
    }
}
