/*
 * Assigns the seven view fields of ShareWifiDataActivity from its content view by id and nulls
 * them again on unbind; no listeners are attached. Each lookup throws an exception naming the
 * field if the layout lacks that id.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ShareWifiDataActivity_ViewBinding implements Unbinder {
    private ShareWifiDataActivity target;

    /**
     * source has to be the activity's content view, which initViews sets with setContentView
     * before calling ButterKnife.bind.
     */
    public ShareWifiDataActivity_ViewBinding(ShareWifiDataActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.share_wifi_data_tb, "field 'toolbar'", Toolbar.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.share_wifi_data_iv_image, "field 'ivImage'", ImageView.class);
        target.ivLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.share_wifi_data_iv_loading_indicator, "field 'ivLoadingIndicator'", ImageView.class);
        target.tvSsid = Utils.findRequiredViewAsType(source, R.id.share_wifi_data_tv_ssid, "field 'tvSsid'", TextView.class);
        target.tvPassword = Utils.findRequiredViewAsType(source, R.id.share_wifi_data_tv_password, "field 'tvPassword'", TextView.class);
        target.tvSecurity = Utils.findRequiredViewAsType(source, R.id.share_wifi_data_tv_security, "field 'tvSecurity'", TextView.class);
        // llPassword is the container the activity shows or hides, while tvPassword only receives
        // the text.
        target.llPassword = Utils.findRequiredViewAsType(source, R.id.share_wifi_data_ll_password, "field 'llPassword'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ShareWifiDataActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means a repeated unbind hits the exception above instead of
        // nulling the fields twice.
        this.target = null;

        target.toolbar = null;
        target.ivImage = null;
        target.ivLoadingIndicator = null;
        target.tvSsid = null;
        target.tvPassword = null;
        target.tvSecurity = null;
        target.llPassword = null;
    }
}
