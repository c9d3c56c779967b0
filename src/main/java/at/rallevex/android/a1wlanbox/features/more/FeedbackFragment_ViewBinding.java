/*
 * Binds FeedbackFragment's toolbar, web view and progress bar to the views with the matching ids,
 * and throws if any of them is missing or has a different type. unbind sets the three fields back
 * to null.
 */
package at.rallevex.android.a1wlanbox.features.more;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  @SuppressWarnings("unused")
  public FeedbackFragment_ViewBinding(FeedbackFragment feedbackFragment, View view) {
    this.target = feedbackFragment;
    feedbackFragment.toolbar = Utils.findRequiredViewAsType(view, R.id.feedback_tb, "field 'toolbar'", Toolbar.class);
    feedbackFragment.webView = Utils.findRequiredViewAsType(view, R.id.feedback_webview, "field 'webView'", WebView.class);
    feedbackFragment.pbWebViewLoadingIndicator = Utils.findRequiredViewAsType(view, R.id.feedback_pb_webview, "field 'pbWebViewLoadingIndicator'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.pbWebViewLoadingIndicator = null;
  }
}
