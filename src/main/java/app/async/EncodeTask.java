/*
 * Applies c0.a twice to the first argument on a background thread. The resulting string, or null
 * on empty input or an IOException, goes to the callback's onSessionXml on the UI thread.
 */
package app.async;

import android.os.AsyncTask;

import d.y.c0;

import telbevia.login.TelbeViaSessionLogin;

import java.io.IOException;

public class EncodeTask extends AsyncTask<String, Void, String> {

    public Callback callback;

    public EncodeTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    public String doInBackground(String[] params) {
        String response = null;
        if (params == null || params.length == 0) {
            return response;
        }

        try {
            // The pipeline has the same shape as the decode task, but c0.a is the outer call here;
            // an IOException leaves response null.
            response = c0.a(c0.a(params[0]));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The callback must be a TelbeViaSessionLogin or this cast throws.
     */
    @Override
    public void onPostExecute(String value) {
        ((TelbeViaSessionLogin) callback).onSessionXml(value);
    }

    public interface Callback {
        void onSessionXml(String result);
    }

}
