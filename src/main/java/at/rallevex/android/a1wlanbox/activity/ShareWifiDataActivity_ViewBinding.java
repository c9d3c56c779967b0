package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import f.b.c_2;

/**
 * Binds the share screen's views with no listeners, so home is handled in onOptionsItemSelected.
 */
public class ShareWifiDataActivity_ViewBinding implements Unbinder {

    /**
     * Each view is found by id in source and assigned to the matching public field of target.
     */
    public ShareWifiDataActivity_ViewBinding(ShareWifiDataActivity target, View source) {
        target.toolbar = c_2.b(source, R.id.share_wifi_data_tb, "field 'toolbar'", Toolbar.class);
        target.ivImage = c_2.b(source, R.id.share_wifi_data_iv_image, "field 'ivImage'", ImageView.class);
        target.ivLoadingIndicator = c_2.b(source, R.id.share_wifi_data_iv_loading_indicator, "field 'ivLoadingIndicator'", ImageView.class);
        target.tvSsid = c_2.b(source, R.id.share_wifi_data_tv_ssid, "field 'tvSsid'", TextView.class);
        target.tvPassword = c_2.b(source, R.id.share_wifi_data_tv_password, "field 'tvPassword'", TextView.class);
        target.tvSecurity = c_2.b(source, R.id.share_wifi_data_tv_security, "field 'tvSecurity'", TextView.class);
        target.llPassword = c_2.b(source, R.id.share_wifi_data_ll_password, "field 'llPassword'", LinearLayout.class);
    }
}
