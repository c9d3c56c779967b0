/*
 * Sends one GET request to a URL off the main thread and builds a braced text record holding the
 * remote address and the values of a fixed list of response headers, such as
 * hfields{rmIp{address}Server{value}}. The constructor sets the header list and the destination
 * builder. doInBackground fills result, and onPostExecute appends result to the destination when
 * the task finishes.
 */
package app.net.probe;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import monitoring.hooks.InstrumentationHooks;

import app.monitor.MonitorController;
import telemetry.util.ByteCodec;
import telemetry.util.TelemetryUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class CdnHeaderFetcher extends AsyncTask {
    /**
     * Filled by doInBackground and read by onPostExecute; it stays null until the task has run,
     * which onPostExecute checks.
     */
    public StringBuilder result = null;
    /**
     * Caller's builder that receives the finished record; with a null builder the record is
     * dropped.
     */
    public StringBuilder output = null;
    public HttpURLConnection connection = null;
    public String urlString;
    /**
     * Headers are looked up and written to the record in this list order.
     */
    public final List<String> headerNames = new ArrayList();
    public InputStream inputStream = null;

    public CdnHeaderFetcher(String urlString, StringBuilder output) {
        this.headerNames.add("X-NP-ST-Peer");
        this.headerNames.add("X-CDN-Pop");
        this.headerNames.add("X-CDN-Pop-IP");
        this.headerNames.add("X-CF1");
        this.headerNames.add("x-amz-cf-pop");
        this.headerNames.add("x-amz-cf-id");
        this.headerNames.add("Server");
        this.headerNames.add("Via");
        this.urlString = urlString;
        this.output = output;
    }

    /**
     * Runs on a worker thread and always returns null, leaving the record in result.
     */
    @Override
    public Object doInBackground(Object[] params) {
        // The opening "hfields{" is written first and the closing brace after the finally block,
        // so every run yields a balanced record, e.g. hfields{} when the URL is malformed or the
        // connection fails.
        this.result = new StringBuilder(1024);
        this.result.append("hfields{");
        try {
            URL url = new URL(this.urlString);
            this.connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(2000);
            this.connection.setRequestMethod("GET");
            HttpURLConnection connecting = this.connection;
            InstrumentationHooks.onRequestStart(connecting);
            try {
                // A connect failure is passed to the hooks and rethrown, so the outer catch
                // reports it and the header lookups are skipped.
                connecting.connect();
                InstrumentationHooks.onConnected(connecting);
            } catch (IOException e) {
                InstrumentationHooks.onRequestFailed(connecting, e);
                throw e;
            }
            // The stream is opened but never read; it is kept only so the finally block can close
            // it.
            this.inputStream = InstrumentationHooks.getInputStream((URLConnection) this.connection);
            String remoteIp = TelemetryUtils.resolveHostAddress(url.toString());
            this.result.append("rmIp").append("{").append(remoteIp).append("}");
            for (String name : this.headerNames) {
                HttpURLConnection httpURLConnection = this.connection;
                InstrumentationHooks.onRequestStart(httpURLConnection);
                String value = httpURLConnection.getHeaderField(name);
                InstrumentationHooks.onRequestEnd(httpURLConnection);
                // Missing or empty headers are skipped, so the record lists only headers the
                // server sent.
                if (value != null && value.length() > 0) {
                    this.result.append(name).append("{").append(value).append("}");
                }
            }
        } catch (Exception e) {
            // Entries appended before a failure stay in the record.
            MonitorController.reportException(e);
        } finally {
            if (this.connection != null) {
                try {
                    // The stream is closed before the connection is dropped.
                    ByteCodec.closeQuietly(this.inputStream);
                    this.connection.disconnect();
                    this.connection = null;
                } catch (Exception e) {
                    MonitorController.reportException(e);
                }
            }
        }
        this.result.append("}");
        return null;
    }

    /**
     * Runs on the main thread after doInBackground and appends the record once.
     */
    @Override
    public void onPostExecute(Object ignored) {
        if (this.output != null && this.result != null) {
            this.output.append(this.result.toString());
        }
    }
}
