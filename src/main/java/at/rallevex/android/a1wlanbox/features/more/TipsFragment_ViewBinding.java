package at.rallevex.android.a1wlanbox.features.more;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TipsFragment_ViewBinding implements Unbinder {

    /**
     * Both views are required: if the layout lacks either id, binding throws rather than leaving a
     * field null.
     */
    public TipsFragment_ViewBinding(TipsFragment target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tips_tb, "field 'toolbar'", Toolbar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.tips_web_view, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        // No references are held, so there is nothing to release.
    }

}
