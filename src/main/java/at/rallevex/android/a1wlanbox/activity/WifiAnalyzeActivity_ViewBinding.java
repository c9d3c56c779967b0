/*
 * Connects WifiAnalyzeActivity's twelve view fields to views in the inflated layout and attaches
 * click handling that calls onPositiveButtonClick and onNegativeButtonClick; unbind later clears
 * the same fields. All lookups happen in the constructor, so each id must exist in the layout, or
 * ButterKnife's required-view lookup throws with the quoted field description in its message.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WifiAnalyzeActivity_ViewBinding implements Unbinder {
  private WifiAnalyzeActivity target;

  public WifiAnalyzeActivity_ViewBinding(final WifiAnalyzeActivity target, View source) {
    this.target = target;
    View view;
    target.tvChannelInfo = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_tv_channel_info, "field 'tvChannelInfo'", TextView.class);
    target.tvRecChannel = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_tv_rec_channel, "field 'tvRecChannel'", TextView.class);
    target.tvCurSsid = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_tv_cur_ssid, "field 'tvCurSsid'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_tb, "field 'toolbar'", Toolbar.class);
    target.ivCircleLoading = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_iv_circle_loading, "field 'ivCircleLoading'", ImageView.class);
    target.ivCircleFinished = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_iv_circle_finished, "field 'ivCircleFinished'", ImageView.class);
    target.rlOptimalChannel = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_rl_channel, "field 'rlOptimalChannel'", RelativeLayout.class);
    target.tvOptimalChannelNumber = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_tv_channel_number, "field 'tvOptimalChannelNumber'", TextView.class);
    target.ivOptimalChannelSign = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_iv_channel_sign, "field 'ivOptimalChannelSign'", ImageView.class);
    target.llButtonBar = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_ll_btn_bar, "field 'llButtonBar'", LinearLayout.class);
    // Buttons are looked up untyped first because the same view receives both the typed field and
    // a DebouncingOnClickListener, which ButterKnife uses to ignore rapid repeat clicks; view and
    // listener are handed to c0.a.
    view = Utils.findRequiredView(source, R.id.wifi_analyze_btn_positive, "field 'btnPositive' and method 'onPositiveButtonClick'");
    target.btnPositive = Utils.castView(view, R.id.wifi_analyze_btn_positive, "field 'btnPositive'", Button.class);
    c0.a(view, new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onPositiveButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wifi_analyze_btn_negative, "field 'btnNegative' and method 'onNegativeButtonClick'");
    target.btnNegative = Utils.castView(view, R.id.wifi_analyze_btn_negative, "field 'btnNegative'", Button.class);
    c0.a(view, new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onNegativeButtonClick();
      }
    });
  }

  /**
   * Works only once: target is nulled first, so a second call throws IllegalStateException, and
   * all twelve view fields are reset so the activity no longer holds the views.
   */
  @Override
  public void unbind() {
    WifiAnalyzeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChannelInfo = null;
    target.tvRecChannel = null;
    target.tvCurSsid = null;
    target.toolbar = null;
    target.ivCircleLoading = null;
    target.ivCircleFinished = null;
    target.rlOptimalChannel = null;
    target.tvOptimalChannelNumber = null;
    target.ivOptimalChannelSign = null;
    target.llButtonBar = null;
    target.btnPositive = null;
    target.btnNegative = null;
  }
}
