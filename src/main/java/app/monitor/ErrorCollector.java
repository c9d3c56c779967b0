/*
 * Records exceptions whose stack trace passes through classes under the listed package prefixes,
 * grouped by code location, and turns them into a JSON fragment appended to a report. record keeps
 * at most ten distinct locations, each with an occurrence count and the time it was last seen.
 * appendTo writes those entries under a wrapper key and then empties the map, so each occurrence
 * is reported once. record and appendTo both hold the static lock while they work on the map.
 */
package app.monitor;

import android.util.Base64;

import app.json.JsonObject;
import app.json.JsonWritable;
import app.json.Pair2;
import app.location.Clock;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map.Entry;

/**
 * Logs exceptions which are caused by our SDK or one of it's invoked methods.
 * For each first occurring exception it will store the stack trace element in
 * which the exception happened for analysis.
 */
public final class ErrorCollector implements JsonWritable {
    // all packages for which exceptions should be reported back
    public static final String[] packagePrefixes = new String[]{
            "com.tm.",
            "com.ixvoza.ixnebex.",
    };

    public static final Object lock = new Object();

    /**
     * Maps a location key to a pair: the exception text from e.toString() at first sight, and its
     * ErrorEntry; the initial capacity matches the ten-entry cap in record.
     */
    public final HashMap<String, Entry<String, ErrorEntry>> errors = new HashMap<String, Entry<String, ErrorEntry>>(10);

    // true unless this class still carries the name "TMErrors"
    public boolean obfuscated = !ErrorCollector.class
            .getSimpleName().equals("TMErrors");

    public void record(Exception e) {
        synchronized (lock) {
        try {
            // Size is read once before the scan; when it is already 10 or more, nothing is stored,
            // and that includes raising the count of a key that is already known.
            final int size = errors.size();
            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace == null) return;
            for (StackTraceElement stackTraceItem : stackTrace) {
                String source = stackTraceItem.getClassName();
                if (source != null) {
                    boolean isFileFromOurPackages = false;

                    for (String packagePrefix : packagePrefixes) {
                        // This is a substring match, so a prefix appearing anywhere in the class
                        // name counts; only the first matching frame (the innermost one from these
                        // packages) is used, and the method returns right after it.
                        if (source.contains(packagePrefix)) {
                            isFileFromOurPackages = true;
                            break;
                        }
                    }

                    if (isFileFromOurPackages) {
                        // Example key:
                        // Uploader.java#com.tm.net.Uploader#send#java.io.IOException#57; the same
                        // exception type thrown at the same line of the same method always
                        // collapses into one entry.
                        String key = stackTraceItem.getFileName() + "#" + source
                                + "#" + stackTraceItem.getMethodName() + "#"
                                + e.getClass().getName() + "#" + stackTraceItem.getLineNumber();
                        String message = e.toString();
                        Entry<String, ErrorEntry> item = errors.get(key);
                        ErrorEntry entry = item != null ? item.getValue() : new ErrorEntry();
                        if (size < 10) {
                            entry.count++;
                            entry.timestamp = Clock.currentTimeMillis();
                            if (item != null) {
                                item.setValue(entry);
                            } else {
                                item = new AbstractMap.SimpleEntry<String, ErrorEntry>(message, entry);
                            }
                            synchronized (lock) {
                                errors.put(key, item);
                            }
                        }
                        return;
                    }
                }
            }
        } catch (Exception err) {}
        }
    }

    public void appendTo(StringBuilder buffer) {
        synchronized (lock) {
            // Nothing is written for an empty map; otherwise the map is cleared after writing, so
            // a second call with no new errors appends nothing.
            if (errors.size() > 0) {
                JsonObject params = new JsonObject();

                writeTo(params);
                // The wrapper key depends on the class-name flag computed when the collector is
                // constructed.
                String name = obfuscated ? "exception_obfuscated" : "exception";
                JsonObject wrapper = new JsonObject();
                wrapper.items.add(new Pair2(name, params));
                buffer.append(wrapper.toString());

                errors.clear();
            }
        }
    }

    /**
     * Takes no lock itself; appendTo calls it while holding the lock. Output is v=4 followed by
     * one e object per entry, carrying Base64 loc and msg plus cnt and dt.
     */
    public void writeTo(JsonObject json) {
        json.putLong("v", 4);
        for (Entry<String, Entry<String, ErrorEntry>> errorEntry : errors.entrySet()) {
            JsonObject item = new JsonObject();
            String loc = Base64.encodeToString(errorEntry.getKey().getBytes(), Base64.NO_WRAP);
            item.items.add(new Pair2("loc", loc));

            Entry<String, ErrorEntry> errValue = errorEntry.getValue();
            String msg = Base64.encodeToString(errValue.getKey().getBytes(), Base64.NO_WRAP);
            item.items.add(new Pair2("msg", msg));

            ErrorEntry errEntry = errValue.getValue();
            errEntry.writeTo(item);
            json.items.add(new Pair2("e", item));
        }
    }

    /**
     * Inner class: count starts at 0 and record raises it to 1 on first sight; record also
     * overwrites the construction-time timestamp with the time of the latest occurrence.
     */
    public class ErrorEntry implements JsonWritable {

        public int  count     = 0;
        public long timestamp = Clock.currentTimeMillis();

        public void writeTo(JsonObject json) {
            json.putLong("cnt", count);
            json.putTimestamp("dt", timestamp);
        }
    }
}
