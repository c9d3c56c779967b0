package app.ui.misc;

import android.util.Log;

import com.ixvoza.ixnebex.IxneBexStateListener;

/**
 * State listener that IxneBexManager hands to IxneBexContext; it only logs the lifecycle changes
 * of the SDK and changes no state of the app.
 */
public class IxneBexStateHandler implements IxneBexStateListener {

    private static final String TAG = "IxneBexManager";

    @Override
    public void onStarted() {
        Log.i(TAG, "IxneBex started");
    }

    @Override
    public void onPaused() {
        Log.i(TAG, "IxneBex paused");
    }

    @Override
    public void onResumed() {
        Log.i(TAG, "IxneBex resumed");
    }

    @Override
    public void onStopped() {
        Log.i(TAG, "IxneBex stopped");
    }

    @Override
    public void onFinished() {
        Log.i(TAG, "IxneBex finished");
    }

    @Override
    public void onError(Error error) {
        Log.w(TAG, "IxneBex error: " + error);
    }
}
