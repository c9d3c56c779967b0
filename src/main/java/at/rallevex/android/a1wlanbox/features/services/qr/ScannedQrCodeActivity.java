/*
 * Shows the wifi details read from a scanned QR code and drives the connection attempt handled by
 * WifiConnectingActivity. The base class supplies sessionData, the connecting flag and the
 * connection helpers; this screen reacts to its timeout and state callbacks by restarting the
 * session once the scanned SSID is reached, or by opening ScannedQrCodeConnectFailedActivity.
 * Which buttons show depends on the Android version.
 */
package at.rallevex.android.a1wlanbox.features.services.qr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.service.wifi.WifiState;

import butterknife.ButterKnife;

import app.wifi.qrcode.WifiNetworkConfig;
import app.wifi.connect.WifiConnectingActivity;
import app.wifi.monitor.WifiService;

public class ScannedQrCodeActivity extends WifiConnectingActivity {

    public static final String logTag = "!!!" + ScannedQrCodeActivity.class.getSimpleName();

    public Button btnOpenWifiSettings;
    public Button btnCopyWifiPassword;
    public Button btnConnectToWifi;
    public Toolbar toolbar;

    public TextView wifiSsid;
    public TextView wifiPassword;
    public TextView wifiEncryption;
    public TextView wifiVisible;

    /**
     * After the base timeout handling, being on the scanned SSID anyway counts as success and
     * restarts the session; otherwise the failure screen opens.
     */
    @Override
    public void onConnectionTimedOut() {

        super.onConnectionTimedOut();

        if(matchesSsid(sessionData.qrCodeData.ssid)) {
            restartSession();
        } else {
            Intent intent = new Intent(ScannedQrCodeActivity.this, ScannedQrCodeConnectFailedActivity.class);
            startActivity(intent);
        }
    }



    @Override
    public void updateWifiState(WifiState wifiState) {

        // States are ignored unless an attempt is running. CONNECTED_CORRECT and CONNECTED_WRONG
        // end it; CONNECTED_WRONG opens the failure screen unless the current SSID still equals
        // the scanned one. Other states keep the attempt running and restart only on an SSID
        // match. A null current SSID never equals the scanned SSID.
        if(isConnecting()) {
            String connectedSsid = WifiService.getInstance(this).getCurrentSsid();
            String ssidToConnect = sessionData.qrCodeData.ssid;

            Log.i(logTag, "handleWifiStates ... wifistate: " + wifiState.name());

            switch (wifiState) {
                case CONNECTED_CORRECT:
                    setConnecting(false);
                    restartSession();
                    break;
                case CONNECTED_WRONG:
                    setConnecting(false);
                    if (!ssidToConnect.equals(connectedSsid)) {
                        Intent intent = new Intent(ScannedQrCodeActivity.this, ScannedQrCodeConnectFailedActivity.class);
                        startActivity(intent);
                    } else {
                        restartSession();
                    }
                    break;
                default:
                    if (ssidToConnect.equals(connectedSsid)) {
                        restartSession();
                    } else {
                        Log.i(logTag, "wifi connection failed. State: " + wifiState.name() + ", connected to SSID: " + connectivityMonitor.getCurrentSsid());
                    }
                    break;
            }

        }
    }


    public void onConnectToWifiButtonClicked() {
        connectToWifi();
    }


    /**
     * Copies the shown password text, labelled "wifi", to the clipboard as plain text.
     */
    public void onCopyWifiPasswordButtonClicked() {
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("wifi", this.wifiPassword.getText());
        clipboard.setPrimaryClip(clip);
    }

    public void onOpenWifiSettingsButtonClicked() {
        final Intent intent;
        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }


    @Override
    public void initViews() {

        // Layout and binding must come first, since the toolbar and text fields used below are set
        // only by ButterKnife.bind.
        setContentView(R.layout.activity_scanned_qrcode);
        ButterKnife.bind(this);

        this.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.a1_white));
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.toolbar_ic_arrow_left_white);
        getSupportActionBar().setHomeAsUpIndicator(closeIcon);

        // sessionData.qrCodeData must be set before initViews runs, since every field below
        // is read from it.
        WifiNetworkConfig wifiNetworkConfig = sessionData.qrCodeData;
        wifiSsid.setText(wifiNetworkConfig.ssid);
        wifiPassword.setText(wifiNetworkConfig.password);
        wifiEncryption.setText(wifiNetworkConfig.securityMode.getDisplayName());
        // Shows "ja" when the config's hidden flag is set, otherwise "nein".
        wifiVisible.setText(wifiNetworkConfig.hidden ? "ja" : "nein");

        // The base setup runs only after the scanned details are on screen.
        super.initViews();

        // Below Android N only the connect button shows; from N on, the copy and settings buttons
        // show instead and connect is hidden.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            btnCopyWifiPassword.setVisibility(View.GONE);
            btnOpenWifiSettings.setVisibility(View.GONE);
            btnConnectToWifi.setVisibility(View.VISIBLE);
        } else {
            btnCopyWifiPassword.setVisibility(View.VISIBLE);
            btnOpenWifiSettings.setVisibility(View.VISIBLE);
            btnConnectToWifi.setVisibility(View.GONE);
        }
    }
}
