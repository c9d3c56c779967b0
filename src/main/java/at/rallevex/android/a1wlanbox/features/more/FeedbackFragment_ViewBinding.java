package at.rallevex.android.a1wlanbox.features.more;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import f.b.c_2;

/**
 * Fills the three view fields from the given layout by id. Each description string names the
 * field, so an error can point to the right one.
 */
public class FeedbackFragment_ViewBinding implements Unbinder {
  @SuppressWarnings("unused")
  public FeedbackFragment_ViewBinding(FeedbackFragment feedbackFragment, View view) {
    feedbackFragment.toolbar = c_2.b(view, R.id.feedback_tb, "field 'toolbar'", Toolbar.class);
    feedbackFragment.webView = c_2.b(view, R.id.feedback_webview, "field 'webView'", WebView.class);
    feedbackFragment.pbWebViewLoadingIndicator = c_2.b(view, R.id.feedback_pb_webview, "field 'pbWebViewLoadingIndicator'", ProgressBar.class);
  }
}
