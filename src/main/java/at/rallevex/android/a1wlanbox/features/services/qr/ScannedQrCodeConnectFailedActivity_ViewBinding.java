/*
 * Binds the failure screen's toolbar, retry and settings buttons and three texts into the
 * activity's public fields, attaching a debounced click listener to each button. Any missing view
 * makes its required lookup throw.
 */
package at.rallevex.android.a1wlanbox.features.services.qr;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class ScannedQrCodeConnectFailedActivity_ViewBinding implements Unbinder {
    public ScannedQrCodeConnectFailedActivity_ViewBinding(final ScannedQrCodeConnectFailedActivity target, View source) {

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.scanned_wifi_connect_failed_tb, "field 'toolbar'", Toolbar.class);

        // The retry button keeps its field and sends clicks to onReconnectButtonClick, which
        // starts a new connection attempt.
        View reconnectView = Utils.findRequiredView(source, R.id.scanned_wifi_connect_failed_reconnect_button, "field 'reconnect' and method 'onReconnectButtonClick'");
        target.reconnect = Utils.castView(reconnectView, R.id.scanned_wifi_connect_failed_reconnect_button, "field 'reconnect'", Button.class);
        // attach the click listener
        c0.a(reconnectView, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReconnectButtonClick();
            }
        });

        // The settings button opens the full wifi settings screen, with no version check.
        View settingsView = Utils.findRequiredView(source, R.id.scanned_wifi_connect_failed_settings_button, "field 'wifiSettings' and method 'onWifiSettingsButtonClick'");
        target.wifiSettings = Utils.castView(settingsView, R.id.scanned_wifi_connect_failed_settings_button, "field 'wifiSettings'", Button.class);
        c0.a(settingsView, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWifiSettingsButtonClick();
            }
        });

        // Message and hint texts are bound without listeners.
        target.message = Utils.findRequiredViewAsType(source, R.id.scanned_wifi_connect_failed_message, "field 'message'", TextView.class);
        target.hintNo = Utils.findRequiredViewAsType(source, R.id.scanned_wifi_connect_failed_hint_no, "field 'hintNo'", TextView.class);
        target.hintYes = Utils.findRequiredViewAsType(source, R.id.scanned_wifi_connect_failed_hint_yes, "field 'hintYes'", TextView.class);
    }

    /**
     * Unbinding leaves all fields and listeners in place.
     */
    @Override
    public void unbind() {
    }
}
