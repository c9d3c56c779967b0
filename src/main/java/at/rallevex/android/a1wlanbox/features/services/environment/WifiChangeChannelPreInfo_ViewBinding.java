/*
 * Binds the pre-info activity's toolbar, next button and hint text by ID and routes a debounced
 * next-button click to onNextButtonClicked. unbind clears those three fields and throws if called
 * a second time.
 */
package at.rallevex.android.a1wlanbox.features.services.environment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WifiChangeChannelPreInfo_ViewBinding
  implements Unbinder
{
  private WifiChangeChannelPreInfo target;

  public WifiChangeChannelPreInfo_ViewBinding(final WifiChangeChannelPreInfo target, View view)
  {
    this.target = target;
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_pre_info_tb, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the btnNext field and its click handler. A missing ID makes
    // findRequiredView throw instead of leaving the field null.
    View nextView = Utils.findRequiredView(view, R.id.wifi_change_channel_pre_info_btn_next, "field 'btnNext' and method 'onNextButtonClicked'");
    target.btnNext = Utils.castView(nextView, R.id.wifi_change_channel_pre_info_btn_next, "field 'btnNext'", Button.class);
    c0.a(nextView, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onNextButtonClicked();
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(view, R.id.wifi_change_channel_pre_info_tv_hint, "field 'tvHint'", TextView.class);
  }

  @Override
  public void unbind() {
    WifiChangeChannelPreInfo target = this.target;
    // target doubles as the bound flag: it is nulled before the fields are cleared, so a repeat
    // unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnNext = null;
    target.tvHint = null;
  }
}
