/*
 * Binds the progress bar and loading text of the load data layout into LoadDataActivity's public
 * fields. Both ids are required, and unbind leaves the fields set.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoadDataActivity_ViewBinding implements Unbinder {
  public LoadDataActivity_ViewBinding(LoadDataActivity target, View source) {
    target.ivLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.start_up_iv_loading_indicator, "field 'ivLoadingIndicator'", ProgressBar.class);
    target.tvLoadingInfo = Utils.findRequiredViewAsType(source, R.id.start_up_tv_loading_text, "field 'tvLoadingInfo'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
