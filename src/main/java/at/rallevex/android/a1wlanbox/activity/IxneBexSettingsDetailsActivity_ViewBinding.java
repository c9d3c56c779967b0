package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import f.b.c_2;

public class IxneBexSettingsDetailsActivity_ViewBinding implements Unbinder {

    /**
     * Both fields start out null. onCreate uses them right after binding, so the layout must
     * contain both ids.
     */
    public IxneBexSettingsDetailsActivity_ViewBinding(IxneBexSettingsDetailsActivity mainActivity, View view) {
        super();
        mainActivity.toolbar = c_2.b(view, R.id.ixnebex_details_toolbar, "field 'toolbar'", Toolbar.class);
        mainActivity.webView = c_2.b(view, R.id.ixnebex_web_view, "field 'webView'", WebView.class);
    }

}
