/*
 * Connects SharedWifiChangePasswordFragment to its inflated layout. The constructor looks up the
 * toolbar, its title text view and the password field by id and stores them in the fragment's
 * public fields. It then builds a debouncing listener that calls onQrCodeClicked and passes it,
 * with the show-QR button, to c0.a.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.shared_wifi;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SharedWifiChangePasswordFragment_ViewBinding implements Unbinder {

    public SharedWifiChangePasswordFragment_ViewBinding(final SharedWifiChangePasswordFragment target, View source) {
        // findRequiredViewAsType throws, naming the field, if the id is absent or the view has
        // another type, so the layout must contain all three views.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_shared_wifi_qr_tb, "field 'toolbar'", Toolbar.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.fragment_shared_wifi_qr_tb_title, "field 'tvToolbarTitle'", TextView.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.shared_wifi_change_password_pw, "field 'etPassword'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.shared_wifi_change_password_show_qr_code_btn, "method 'onQrCodeClicked'");
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQrCodeClicked();
            }
        });
    }

    public void unbind() {
    }
}
