package net.trace;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.location.Clock;
import net.address.AddressProvider;

/**
 * Traces the HTTP connections of the measurement tasks: connect time per connection and failures.
 * The last 50 traces are kept; each traced host is registered with net.address.AddressProvider.
 */
public final class ConnectionTracer {

    /** One traced connection. */
    public static final class Trace {
        public final String url;
        public final long connectStart;
        public final long connectTime;
        public final String error;

        Trace(String url, long connectStart, long connectTime, String error) {
            this.url = url;
            this.connectStart = connectStart;
            this.connectTime = connectTime;
            this.error = error;
        }
    }

    private static final int MAX_TRACES = 50;
    private static final Map<URLConnection, Long> STARTS = new WeakHashMap<>();
    private static final LinkedList<Trace> TRACES = new LinkedList<>();

    private ConnectionTracer() {
    }

    /** Before connect(): notes the start time and registers the host. */
    public static void preConnect(HttpURLConnection connection) {
        if (connection == null) {
            return;
        }
        synchronized (STARTS) {
            STARTS.put(connection, Clock.now());
        }
        AddressProvider.registerHost(connection.getURL().getHost());
    }

    /** After a successful connect(): records the connect time. */
    public static void postConnect(HttpURLConnection connection) {
        record(connection, null);
    }

    /** After a failed connect(): records the failure. */
    public static void connectFailed(HttpURLConnection connection, IOException e) {
        record(connection, e != null ? e.getClass().getSimpleName() + ": " + e.getMessage() : "");
    }

    /** The response stream of the connection. */
    public static InputStream getInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    /** A copy of the kept traces, oldest first. */
    public static List<Trace> getTraces() {
        synchronized (TRACES) {
            return new ArrayList<>(TRACES);
        }
    }

    private static void record(HttpURLConnection connection, String error) {
        if (connection == null) {
            return;
        }
        Long start;
        synchronized (STARTS) {
            start = STARTS.remove(connection);
        }
        long now = Clock.now();
        long begin = start != null ? start : now;
        synchronized (TRACES) {
            TRACES.add(new Trace(connection.getURL().toString(), begin, now - begin, error));
            while (TRACES.size() > MAX_TRACES) {
                TRACES.removeFirst();
            }
        }
    }
}
