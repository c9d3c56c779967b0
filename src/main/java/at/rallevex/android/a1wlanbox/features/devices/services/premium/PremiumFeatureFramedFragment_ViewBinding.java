/*
 * Binds the toolbar, its title text, the progress bar and the WebView of the premium feature
 * layout into PremiumFeatureFramedFragment's public fields; no click handlers are wired.
 */
package at.rallevex.android.a1wlanbox.features.devices.services.premium;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class PremiumFeatureFramedFragment_ViewBinding implements Unbinder {
  /**
   * A missing id throws an IllegalStateException naming the field, so the layout ids and these
   * fields must stay in step.
   */
  public PremiumFeatureFramedFragment_ViewBinding(PremiumFeatureFramedFragment target,
      View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.premium_feature_tb, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.premium_feature_tb_title, "field 'tvToolbarTitle'", TextView.class);
    target.pbWebViewLoading = Utils.findRequiredViewAsType(source, R.id.premium_feature_progress, "field 'pbWebViewLoading'", ProgressBar.class);
    target.wvPremiumFeature = Utils.findRequiredViewAsType(source, R.id.premium_feature_webview, "field 'wvPremiumFeature'", WebView.class);
  }

  /**
   * Does nothing, so the fields stay set after unbinding.
   */
  @java.lang.Override
  public void unbind() {
  }
}
