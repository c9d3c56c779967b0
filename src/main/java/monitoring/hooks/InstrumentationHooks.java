package monitoring.hooks;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.location.Clock;
import net.trace.ConnectionTracer;

/**
 * Monitoring hooks around HTTP requests and WebView page loads. Request hooks feed
 * net.trace.ConnectionTracer; finished page loads are kept (last 20) with their URL and time.
 */
public final class InstrumentationHooks {

    /** One finished page load. */
    public static final class PageLoad {
        public final String url;
        public final long timestamp;

        PageLoad(String url, long timestamp) {
            this.url = url;
            this.timestamp = timestamp;
        }
    }

    private static final int MAX_PAGES = 20;
    private static final LinkedList<PageLoad> PAGES = new LinkedList<>();

    private InstrumentationHooks() {
    }

    /** Before a request step (connect, header read) of the connection. */
    public static void onRequestStart(HttpURLConnection connection) {
        ConnectionTracer.preConnect(connection);
    }

    /** The connection is connected. */
    public static void onConnected(HttpURLConnection connection) {
        ConnectionTracer.postConnect(connection);
    }

    /** A request step after onRequestStart has completed. */
    public static void onRequestEnd(HttpURLConnection connection) {
        ConnectionTracer.postConnect(connection);
    }

    /** A request step failed. */
    public static void onRequestFailed(HttpURLConnection connection, IOException e) {
        ConnectionTracer.connectFailed(connection, e);
    }

    /** The response stream of the connection. */
    public static InputStream getInputStream(URLConnection connection) throws IOException {
        return ConnectionTracer.getInputStream(connection);
    }

    /** A WebView finished loading its page. */
    public static void onPageFinished(WebViewClient client, WebView webView) {
        String url = webView != null ? webView.getUrl() : null;
        synchronized (PAGES) {
            PAGES.add(new PageLoad(url != null ? url : "", Clock.now()));
            while (PAGES.size() > MAX_PAGES) {
                PAGES.removeFirst();
            }
        }
    }

    /** A copy of the kept page loads, oldest first. */
    public static List<PageLoad> getPageLoads() {
        synchronized (PAGES) {
            return new ArrayList<>(PAGES);
        }
    }
}
