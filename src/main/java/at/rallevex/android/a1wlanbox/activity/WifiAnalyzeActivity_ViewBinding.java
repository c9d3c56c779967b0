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

import f.b.b;
import f.b.c_2;

/**
 * Binds the analyze screen's views by id and wires both buttons to their click handlers. The
 * quoted field names appear in binding error messages, so they should match the target fields.
 */
public class WifiAnalyzeActivity_ViewBinding implements Unbinder {

  public WifiAnalyzeActivity_ViewBinding(final WifiAnalyzeActivity target, View source) {
    View view;
    target.tvChannelInfo = c_2.b(source, R.id.wifi_analyze_tv_channel_info, "field 'tvChannelInfo'", TextView.class);
    target.tvRecChannel = c_2.b(source, R.id.wifi_analyze_tv_rec_channel, "field 'tvRecChannel'", TextView.class);
    target.tvCurSsid = c_2.b(source, R.id.wifi_analyze_tv_cur_ssid, "field 'tvCurSsid'", TextView.class);
    target.toolbar = c_2.b(source, R.id.wifi_analyze_tb, "field 'toolbar'", Toolbar.class);
    target.ivCircleLoading = c_2.b(source, R.id.wifi_analyze_iv_circle_loading, "field 'ivCircleLoading'", ImageView.class);
    target.ivCircleFinished = c_2.b(source, R.id.wifi_analyze_iv_circle_finished, "field 'ivCircleFinished'", ImageView.class);
    target.rlOptimalChannel = c_2.b(source, R.id.wifi_analyze_rl_channel, "field 'rlOptimalChannel'", RelativeLayout.class);
    target.tvOptimalChannelNumber = c_2.b(source, R.id.wifi_analyze_tv_channel_number, "field 'tvOptimalChannelNumber'", TextView.class);
    target.ivOptimalChannelSign = c_2.b(source, R.id.wifi_analyze_iv_channel_sign, "field 'ivOptimalChannelSign'", ImageView.class);
    target.llButtonBar = c_2.b(source, R.id.wifi_analyze_ll_btn_bar, "field 'llButtonBar'", LinearLayout.class);
    // The button is found first and then cast, so the described method can be named in the message
    // too.
    view = c_2.a(source, R.id.wifi_analyze_btn_positive, "field 'btnPositive' and method 'onPositiveButtonClick'");
    target.btnPositive = c_2.a(view, R.id.wifi_analyze_btn_positive, "field 'btnPositive'", Button.class);
    c0.a(view, new b()
    {
      @Override
      public void a(View p0)
      {
        // Only the handler is called, and the clicked view is ignored.
        target.onPositiveButtonClick();
      }
    });
    view = c_2.a(source, R.id.wifi_analyze_btn_negative, "field 'btnNegative' and method 'onNegativeButtonClick'");
    target.btnNegative = c_2.a(view, R.id.wifi_analyze_btn_negative, "field 'btnNegative'", Button.class);
    c0.a(view, new b()
    {
      @Override
      public void a(View p0)
      {
        target.onNegativeButtonClick();
      }
    });
  }
}
