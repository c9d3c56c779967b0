package at.rallevex.android.a1wlanbox.features.more;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import f.b.c_2;

/**
 * Fills the toolbar and WebView fields by id. Each description string names the field it fills.
 */
public class ImprintFragment_ViewBinding implements Unbinder {
  @SuppressWarnings("unused")
  public ImprintFragment_ViewBinding(ImprintFragment imprintFragment, View view) {
    imprintFragment.toolbar = c_2.b(view, R.id.imprint_tb, "field 'toolbar'", Toolbar.class);
    imprintFragment.webView = c_2.b(view, R.id.imprint_web_view, "field 'webView'", WebView.class);
  }
}
