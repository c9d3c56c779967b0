package app.core.util;

import app.monitor.Reportable;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The report sections of the running monitor, by tag. A later registration under the same tag
 * replaces the earlier one.
 */
public class ReportableRegistry {

    public final Map<String, Reportable> entries = new LinkedHashMap<String, Reportable>();

    public synchronized void register(Reportable reportable) {
        if (reportable != null && reportable.getTag() != null) {
            entries.put(reportable.getTag(), reportable);
        }
    }

    public void addListener(Reportable reportable) {
        register(reportable);
    }

    public synchronized void unregister(Reportable reportable) {
        if (reportable != null) {
            entries.remove(reportable.getTag());
        }
    }

    public synchronized Set<Reportable> getAll() {
        return new HashSet<Reportable>(entries.values());
    }
}
