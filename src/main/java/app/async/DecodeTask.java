/*
 * Runs the first argument through c0.a and then c0.b on a background thread. The resulting string,
 * or null on empty input or an IOException, goes to the callback's parseAnonymousLogin on the UI
 * thread.
 */
package app.async;

import android.os.AsyncTask;

import d.y.c0;

import telbevia.login.TelbeViaSecurityChecker;

import java.io.IOException;

public class DecodeTask extends AsyncTask<String, Void, String> {


    public Callback listener;

    public DecodeTask(Callback callback) {
        listener = callback;
    }

    @Override
    public String doInBackground(String[] params) {
        String response = null;
        // Null or empty params give a null result, and that null still reaches onPostExecute and
        // the callback.
        if (params == null || params.length == 0) {
            return response;
        }

        try {
            response = c0.b(c0.a(params[0]));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The callback must be a TelbeViaSecurityChecker or this cast throws.
     */
    @Override
    public void onPostExecute(String value) {
        ((TelbeViaSecurityChecker) listener).parseAnonymousLogin(value);
    }

    public interface Callback {
        void parseAnonymousLogin(String result);
    }

}
