/*
 * Binds the details fragment's toolbar and WebView from the inflated fragment layout into its
 * public fields, and unbind sets them back to null. Butter Knife's required-view helpers fail at
 * bind time if either id is absent, and a second unbind throws IllegalStateException because
 * target is already null.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class IxneBexSettingsDetailsFragment_ViewBinding implements Unbinder {
    private IxneBexSettingsDetailsFragment target;

    public IxneBexSettingsDetailsFragment_ViewBinding(IxneBexSettingsDetailsFragment fragment, View view) {
        super();
        this.target = fragment;
        fragment.toolbar = Utils.findRequiredViewAsType(view, R.id.ixnebex_details_toolbar, "field 'toolbar'", Toolbar.class);
        fragment.webView = Utils.findRequiredViewAsType(view, R.id.ixnebex_web_view, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        IxneBexSettingsDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.webView = null;
    }
}
