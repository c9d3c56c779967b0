package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import f.b.c_2;

public class IxneBexSettingsDetailsFragment_ViewBinding implements Unbinder {

    /**
     * This must run before the fragment touches toolbar or webView, since both fields stay null
     * until bound here.
     */
    public IxneBexSettingsDetailsFragment_ViewBinding(IxneBexSettingsDetailsFragment fragment, View view) {
        super();
        fragment.toolbar = c_2.b(view, R.id.ixnebex_details_toolbar, "field 'toolbar'", Toolbar.class);
        fragment.webView = c_2.b(view, R.id.ixnebex_web_view, "field 'webView'", WebView.class);
    }
}
