/*
 * Wires the details activity's views: the constructor looks up the toolbar and the WebView by id
 * in the given root view and stores them in the activity's fields, and unbind sets them back to
 * null. Butter Knife's required-view helpers fail if either id is missing or has the wrong type,
 * and a second unbind throws because target is already null.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class IxneBexSettingsDetailsActivity_ViewBinding implements Unbinder {
    private IxneBexSettingsDetailsActivity target;

    public IxneBexSettingsDetailsActivity_ViewBinding(IxneBexSettingsDetailsActivity mainActivity, View view) {
        super();
        this.target = mainActivity;
        mainActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.ixnebex_details_toolbar, "field 'toolbar'", Toolbar.class);
        mainActivity.webView = Utils.findRequiredViewAsType(view, R.id.ixnebex_web_view, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        IxneBexSettingsDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.webView = null;
    }
}
