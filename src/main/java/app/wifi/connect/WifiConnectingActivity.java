/*
 * Connects to the network described by the session's QR code data. connectToWifi enters connecting
 * state and broadcasts the SSID and password to a receiver inside this app. While connecting, a
 * progress dialog is shown, back and home navigation are ignored, and a 30-second timer ends the
 * attempt. Leaving connecting state cancels the timer and closes the dialog. initViews must have
 * created the dialog before any state change, and onPause always leaves connecting state.
 */
package app.wifi.connect;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import at.rallevex.android.a1wlanbox.R;

import app.wifi.base.BaseWifiActivity;
import app.ui.dialog.ProgressDialogHelper;
import app.wifi.qrcode.WifiNetworkConfig;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.crashlytics.android.Crashlytics;

public class WifiConnectingActivity extends BaseWifiActivity {

    public static final String TAG = "!!!" + WifiConnectingActivity.class.getSimpleName();

    public boolean connecting;
    public ProgressDialogHelper progressDialog;

    /**
     * Kept so that leaving connecting state can cancel a pending timeout.
     */
    public Subscription timeoutSubscription;

    /**
     * Shows the dialog and starts the timeout before broadcasting. Requires
     * sessionData.qrCodeData to be set.
     */
    public void connectToWifi() {
        setConnecting(true);
        final WifiNetworkConfig qrCodeData = sessionData.qrCodeData;
        final Intent intent = new Intent();
        intent.setAction("at.rallevex.android.a1wlanbox.service.wifi.CONNECT_TO_WIFI");
        // setPackage limits delivery to receivers in this app, so the SSID and password are not
        // broadcast system-wide.
        intent.setPackage(getPackageName());
        intent.putExtra("ssid", qrCodeData.ssid);
        intent.putExtra("password", qrCodeData.password);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        sendBroadcast(intent);
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void onConnectionTimedOut() {
        Log.i(TAG, "connection timed out.");
        setConnecting(false);
    }

    public void setConnecting(final boolean connecting) {
        this.connecting = connecting;

        if (connecting) {
            // A null SSID appears as an empty string in the message instead of the text null.
            final String ssid = sessionData.qrCodeData.ssid == null ? "" : sessionData.qrCodeData.ssid;

            progressDialog.dialog.setMessage(getString(R.string.scanned_wifi_connecting_progress_message, ssid));
            progressDialog.dialog.show();

            // The timer waits on an io thread but delivers on the main thread, because
            // onConnectionTimedOut changes the dialog. A timer error is logged at priority 4,
            // which is the value of Log.INFO.
            Log.i(TAG, "set connection timeout " + 30);
            // Gives up the connection attempt after 30 seconds
            timeoutSubscription = Observable.timer(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(number -> onConnectionTimedOut(), error -> Crashlytics.log(4, "cl-QrCode", error.getMessage()));
        } else {
            // The subscription stays null until the first connection attempt, so a pause before
            // any attempt only closes the dialog.
            if (timeoutSubscription != null) {
                timeoutSubscription.unsubscribe();
            }

            progressDialog.dialog.dismiss();
            progressDialog.dialog.hide();
        }
    }

    /**
     * Requires sessionData.wifiInfo to be set. A null updateValue yields false.
     */
    public boolean matchesSsid(String updateValue) {
        return sessionData.wifiInfo.getSsid().equals(updateValue);
    }

    @Override
    public void onBackPressed() {
        if (!isConnecting()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (!isConnecting()) {
            if (item.getItemId() == android.R.id.home) {
                finish();
            }
        }

        // super still runs while connecting, so only the finish() on home is suppressed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        setConnecting(false);
    }

    @Override
    public void initViews() {
        progressDialog = new ProgressDialogHelper(this);
    }
}
