/*
 * Turns each scan broadcast into a Boolean for the subscriber: true when the scan results were
 * updated and false otherwise. Nothing is emitted when the WifiManager is null.
 */
package app.wifi.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import rx.Subscriber;

public class WifiScanReceiver extends BroadcastReceiver {
    public final WifiManager wifiManager;
    public final Subscriber<? super Boolean> emitter;

    public WifiScanReceiver(WifiMonitor wifiMonitor, WifiManager wifiManager, Subscriber<? super Boolean> emitter) {
        super();
        this.wifiManager = wifiManager;
        this.emitter = emitter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike the connection receiver, which emits an empty string, a missing WifiManager here
        // emits nothing at all.
        if (wifiManager != null) {
            final boolean successful;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A missing extra counts as a failed scan.
                successful = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
            } else {
                successful = true; // Android < 6.0 doesn't give this information so we just assume success
            }
            Log.i(WifiMonitor.getTag(), "onReceive: wifi scan: successful=" + successful);
            emitter.onNext(successful);
        }
    }
}
