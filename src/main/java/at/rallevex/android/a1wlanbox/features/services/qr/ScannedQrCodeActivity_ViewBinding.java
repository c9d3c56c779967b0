/*
 * Binds the scanned-code screen's toolbar, three buttons and four detail texts into the activity's
 * fields and routes each button's click to its handler through a debounced listener. A missing
 * view makes the required lookup throw.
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

public class ScannedQrCodeActivity_ViewBinding implements Unbinder {
    public ScannedQrCodeActivity_ViewBinding(final ScannedQrCodeActivity target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.scanned_qrcode_tb, "field 'toolbar'", Toolbar.class);

        // Each button is looked up once, cast to Button for its field, and the same view gets the
        // listener, so field and click target are one view.
        View openSettingsView = Utils.findRequiredView(source, R.id.scanned_wifi_button_open_wifi_settings, "field 'btnOpenWifiSettings' and method 'onOpenWifiSettingsButtonClicked'");
        target.btnOpenWifiSettings = Utils.castView(openSettingsView, R.id.scanned_wifi_button_open_wifi_settings, "field 'btnOpenWifiSettings'", Button.class);
        // attach the click listener
        c0.a(openSettingsView, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenWifiSettingsButtonClicked();
            }
        });

        // Copies the password shown in the wifiPassword field when clicked.
        View copyPasswordView = Utils.findRequiredView(source, R.id.scanned_wifi_button_copy_wifi_password, "field 'btnCopyWifiPassword' and method 'onCopyWifiPasswordButtonClicked'");
        target.btnCopyWifiPassword = Utils.castView(copyPasswordView, R.id.scanned_wifi_button_copy_wifi_password, "field 'btnCopyWifiPassword'", Button.class);
        c0.a(copyPasswordView, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCopyWifiPasswordButtonClicked();
            }
        });

        // Starts the connection attempt; initViews shows this button only below Android N.
        View connectView = Utils.findRequiredView(source, R.id.scanned_wifi_button_connect_to_wifi, "field 'btnConnectToWifi' and method 'onConnectToWifiButtonClicked'");
        target.btnConnectToWifi = Utils.castView(connectView, R.id.scanned_wifi_button_connect_to_wifi, "field 'btnConnectToWifi'", Button.class);
        c0.a(connectView, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConnectToWifiButtonClicked();
            }
        });

        // Detail texts have no listeners; initViews fills them from the scanned config.
        target.wifiSsid = Utils.findRequiredViewAsType(source, R.id.scanned_wifi_ssid, "field 'wifiSsid'", TextView.class);
        target.wifiPassword = Utils.findRequiredViewAsType(source, R.id.scanned_wifi_password, "field 'wifiPassword'", TextView.class);
        target.wifiEncryption = Utils.findRequiredViewAsType(source, R.id.scanned_wifi_encryption, "field 'wifiEncryption'", TextView.class);
        target.wifiVisible = Utils.findRequiredViewAsType(source, R.id.scanned_wifi_visible, "field 'wifiVisible'", TextView.class);
    }

    /**
     * Nothing is detached or cleared on unbind.
     */
    @Override
    public void unbind() {
    }
}
