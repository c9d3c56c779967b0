package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

/**
 * Binds the views and click handlers of CoexistenceSettingActivity. It runs inside
 * ButterKnife.bind in initViews, before any of these fields are used.
 */
public class CoexistenceSettingActivity_ViewBinding implements Unbinder {
  public CoexistenceSettingActivity_ViewBinding(final CoexistenceSettingActivity target,
      View source) {
    View view;
    target.toolbar = c_2.b(source, R.id.coexistence_setting_tb, "field 'toolbar'", Toolbar.class);
    target.tvInfo = c_2.b(source, R.id.coexistence_setting_tv_info, "field 'tvInfo'", TextView.class);
    target.wvSettingsGui = c_2.b(source, R.id.coexistence_setting_wv, "field 'wvSettingsGui'", WebView.class);
    target.flButtonBar = c_2.b(source, R.id.coexistence_setting_btn_bar, "field 'flButtonBar'", FrameLayout.class);
    // The same view instance is stored in the field and receives the click listener, so both refer
    // to one button.
    view = c_2.a(source, R.id.coexistence_setting_btn_optimize, "field 'btnOptimizeWifi' and method 'onOptimizeWifiButtonClicked'");
    target.btnOptimizeWifi = c_2.a(view, R.id.coexistence_setting_btn_optimize, "field 'btnOptimizeWifi'", Button.class);
    c0.a(view, new b() {
      @Override
      public void a(View v) {
        target.onOptimizeWifiButtonClicked();
      }
    });
    // Same pattern as the optimize button: the field and the click listener share one view.
    view = c_2.a(source, R.id.coexistence_setting_btn_wifi_environment, "field 'btnStartWifiEnvironment' and method 'onStartWifiEnvironmentClicked'");
    target.btnStartWifiEnvironment = c_2.a(view, R.id.coexistence_setting_btn_wifi_environment, "field 'btnStartWifiEnvironment'", Button.class);
    c0.a(view, new b() {
      @Override
      public void a(View v) {
        target.onStartWifiEnvironmentClicked();
      }
    });
    target.pbSettingsGuiLoading = c_2.b(source, R.id.coexistence_setting_pb, "field 'pbSettingsGuiLoading'", ProgressBar.class);
  }
}
