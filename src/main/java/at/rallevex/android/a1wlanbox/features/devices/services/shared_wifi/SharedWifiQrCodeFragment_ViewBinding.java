/*
 * Connects SharedWifiQrCodeFragment to its layout. The constructor stores the toolbar, its title,
 * the hint text and the QR image view in the fragment's public fields. It then builds a debouncing
 * listener that calls onChangePasswordClicked and passes it, with the change button, to c0.a.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.shared_wifi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SharedWifiQrCodeFragment_ViewBinding implements Unbinder {

    public SharedWifiQrCodeFragment_ViewBinding(final SharedWifiQrCodeFragment target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_shared_wifi_qr_tb, "field 'toolbar'", Toolbar.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.fragment_shared_wifi_qr_tb_title, "field 'tvToolbarTitle'", TextView.class);
        target.tvInfoText = Utils.findRequiredViewAsType(source, R.id.fragment_shared_wifi_qr_ll_hint_text, "field 'tvInfoText'", TextView.class);
        target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.fragment_shared_wifi_qr_image, "field 'ivQrCode'", ImageView.class);
        View view;
        // findRequiredView throws if the change button's id is missing from the layout, so the
        // button cannot be removed from the layout unless this constructor changes too.
        view = Utils.findRequiredView(source, R.id.shared_wifi_qr_code_change_btn, "method 'onChangePasswordClicked'");
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangePasswordClicked();
            }
        });
    }

    public void unbind() {
    }
}
