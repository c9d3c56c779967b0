package at.rallevex.android.a1wlanbox.features.services.environment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

/**
 * Binds the pre-info screen's toolbar, hint text and Next button, and routes Next clicks to
 * onNextButtonClicked.
 */
public class WifiChangeChannelPreInfo_ViewBinding
  implements Unbinder
{
  public WifiChangeChannelPreInfo_ViewBinding(final WifiChangeChannelPreInfo target, View view)
  {
    target.toolbar = c_2.b(view, R.id.wifi_change_channel_pre_info_tb, "field 'toolbar'", Toolbar.class);
    // The Next view is looked up once, then used both for the btnNext field and for its click
    // handler.
    View nextView = c_2.a(view, R.id.wifi_change_channel_pre_info_btn_next, "field 'btnNext' and method 'onNextButtonClicked'");
    target.btnNext = c_2.a(nextView, R.id.wifi_change_channel_pre_info_btn_next, "field 'btnNext'", Button.class);
    c0.a(nextView, new b()
    {
      @Override
      public void a(View v)
      {
        target.onNextButtonClicked();
      }
    });
    target.tvHint = c_2.b(view, R.id.wifi_change_channel_pre_info_tv_hint, "field 'tvHint'", TextView.class);
  }
}
