/*
 * Failure screen for a QR-code wifi connection that offers a retry and the wifi settings. It
 * shares the connection flow of WifiConnectingActivity but, unlike the scanned-code screen, opens
 * no other screen on failure: it restarts the session only when the scanned SSID turns out to be
 * connected, and otherwise stays.
 */
package at.rallevex.android.a1wlanbox.features.services.qr;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;

import butterknife.ButterKnife;

import app.wifi.connect.WifiConnectingActivity;
import app.wifi.monitor.WifiService;

public class ScannedQrCodeConnectFailedActivity extends WifiConnectingActivity {

    public static final String logTag = ScannedQrCodeConnectFailedActivity.class.getSimpleName();

    public Button reconnect;
    public Button wifiSettings;
    public TextView message;
    public TextView hintNo;
    public TextView hintYes;

    public Toolbar toolbar;

    /**
     * A timeout restarts the session only if the scanned SSID is connected after all; otherwise
     * the screen stays for another try.
     */
    @Override
    public void onConnectionTimedOut() {

        super.onConnectionTimedOut();

        if(matchesSsid(sessionData.qrCodeData.ssid)) {
            restartSession();
        }
    }

    @Override
    public void updateWifiState(WifiState wifiState) {

        if(isConnecting()) {
            Log.i(logTag, "handleWifiStates ... wifistate: " + wifiState.name());
            switch (wifiState) {
                // This ends the attempt and restarts the session on the scanned network.
                case CONNECTED_CORRECT:
                    setConnecting(false);
                    restartSession();
                    break;
                // The attempt ends either way; a wrong connection leaves the user here unless the
                // current SSID is the scanned one.
                case CONNECTED_WRONG:
                    setConnecting(false);
                    String connectedSsid = WifiService.getInstance(this).getCurrentSsid();
                    if (sessionData.qrCodeData.ssid.equals(connectedSsid)) {
                        restartSession();
                    }
                    break;
                // Other states only log and leave the attempt running.
                default:
                    Log.i(logTag, "wifi connection failed. State: " + wifiState.name() + ", connected to SSID: " + connectivityMonitor.getCurrentSsid());
                    break;
            }

        }
    }

    /**
     * Retries with the same connectToWifi call the scanned-code screen uses.
     */
    public void onReconnectButtonClick() {
        connectToWifi();
    }

    public void onWifiSettingsButtonClick() {
        final Intent intent;
        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);

    }



    @Override
    public void initViews() {

        // The layout and binding come before the toolbar setup, and super.initViews runs last.
        setContentView(R.layout.activity_scanned_qrcode_connect_failed);
        ButterKnife.bind(this);

        this.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(closeIcon);

        super.initViews();
    }





}
