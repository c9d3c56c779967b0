/*
 * Connects TipsFragment to its layout: the constructor finds the toolbar and web view by id,
 * checks their types and stores them in the fragment's fields, and unbind drops those references
 * again.
 */
package at.rallevex.android.a1wlanbox.features.more;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TipsFragment_ViewBinding implements Unbinder {

    private TipsFragment target;

    public TipsFragment_ViewBinding(TipsFragment target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tips_tb, "field 'toolbar'", Toolbar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.tips_web_view, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        // Clear the bound views so the destroyed view hierarchy is not retained.
        TipsFragment target = this.target;
        // A repeated unbind finds target already null and returns without doing anything.
        if (target == null) return;
        this.target = null;
        target.toolbar = null;
        target.webView = null;
    }

}
