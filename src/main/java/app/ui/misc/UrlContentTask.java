/*
 * Downloads text from one or more paths on a background thread and hands the bodies to a callback
 * on the UI thread. Each path is appended to the value of c0.h("backend_url"), opened through an
 * HttpURLConnection instrumented by Firebase Performance, read in full and collected in order.
 * onPostExecute then passes the list, or null, to the ResultCallback.
 */
package app.ui.misc;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import d.y.c0;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class UrlContentTask extends AsyncTask<String, Void, List<String>> {
    public interface ResultCallback {
        void onResult(List<String> result);
    }

    public ResultCallback callback;

    public UrlContentTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public List<String> doInBackground(String... urls) {
        ArrayList<String> result = null;
        // A null argument yields a null result, and an empty array yields an empty list.
        if (urls != null) {
            result = new ArrayList<String>();
            for (String url : urls) {
                try {
                    url = c0.h("backend_url") + url;
                    URL urlObject = null;
                    try {
                        urlObject = new URL(url);
                    } catch (final MalformedURLException e) {
                        // A malformed URL, like an IOException, ends the whole batch with null and
                        // discards any bodies already read.
                        return null;
                    }
                    final HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlObject.openConnection());
                    try {
                        InputStream ins = c0.a((URLConnection) connection);
                        // read the whole response as a single token
                        Scanner s = new Scanner(ins);
                        // The \A delimiter matches only at the start of input, so next() returns
                        // the entire stream. An empty body makes hasNext false and adds nothing,
                        // so the list can be shorter than the input.
                        s.useDelimiter("\\A");
                        String content = null;
                        if (s.hasNext())
                            content = s.next();

                        if (content != null)
                            result.add(content);
                    } finally {
                        // Disconnecting in finally releases the connection even when reading
                        // throws.
                        connection.disconnect();
                    }
                } catch (final IOException e) {
                    e.getMessage();
                    return null;
                }
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(final List<String> result) {
        // The callback must handle null, which is what it receives after any failure.
        callback.onResult(result);
    }
}
