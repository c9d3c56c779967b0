/*
 * Binds ImprintFragment's toolbar and web view to the views with ids imprint_tb and
 * imprint_web_view, and fails at once if either is missing or has the wrong type. unbind clears
 * both fields.
 */
package at.rallevex.android.a1wlanbox.features.more;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ImprintFragment_ViewBinding implements Unbinder {
  private ImprintFragment target;

  @SuppressWarnings("unused")
  public ImprintFragment_ViewBinding(ImprintFragment imprintFragment, View view) {
    this.target = imprintFragment;
    imprintFragment.toolbar = Utils.findRequiredViewAsType(view, R.id.imprint_tb, "field 'toolbar'", Toolbar.class);
    imprintFragment.webView = Utils.findRequiredViewAsType(view, R.id.imprint_web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ImprintFragment target = this.target;
    // target is set to null on the first unbind, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
  }
}
