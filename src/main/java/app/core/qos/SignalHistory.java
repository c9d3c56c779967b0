package app.core.qos;

import com.tm.radio.signal.SignalStrength2;

import telemetry.util.ByteCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * Signal readings during a call, in arrival order; at most MAX_ENTRIES are kept, then the oldest
 * is dropped. Same output style as app.qos.StateHistory.
 */
public class SignalHistory {

    public static final int MAX_ENTRIES = 100;

    public final List<SignalStrength2> entries = new ArrayList<SignalStrength2>();
    public final List<Long> times = new ArrayList<Long>();

    /** A null reading is ignored. */
    public synchronized void addSample(SignalStrength2 signal) {
        if (signal == null) {
            return;
        }
        if (entries.size() >= MAX_ENTRIES) {
            entries.remove(0);
            times.remove(0);
        }
        entries.add(signal);
        times.add(System.currentTimeMillis());
    }

    /** v{1}, then sg{<encoded time>|<dbm>|<level>|<signal>} per reading. */
    public synchronized String serialize() {
        StringBuilder sb = new StringBuilder("v{1}");
        for (int i = 0; i < entries.size(); i++) {
            SignalStrength2 s = entries.get(i);
            sb.append("sg{");
            sb.append(ByteCodec.encode(times.get(i), false));
            sb.append("|").append(s.getDbm());
            sb.append("|").append(s.getLevel());
            sb.append("|").append(s.serialize());
            sb.append("}");
        }
        return sb.toString();
    }
}
