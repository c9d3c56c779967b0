package app.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug trace lines kept for the next report; appendTo writes them as "trace{...}" and empties
 * the log. At most MAX_LINES lines are kept, the oldest are dropped.
 */
public class TraceLog {

    public static final int MAX_LINES = 200;

    public final List<String> lines = new ArrayList<String>();

    public synchronized void add(String line) {
        if (line == null) {
            return;
        }
        if (lines.size() >= MAX_LINES) {
            lines.remove(0);
        }
        lines.add(System.currentTimeMillis() + "|" + line);
    }

    public synchronized void appendTo(StringBuilder sb) {
        if (lines.isEmpty()) {
            return;
        }
        sb.append("trace{");
        for (String line : lines) {
            sb.append("e{").append(line).append("}");
        }
        sb.append("}");
        lines.clear();
    }
}
