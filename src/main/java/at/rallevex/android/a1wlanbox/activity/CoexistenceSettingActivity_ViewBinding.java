/*
 * Fills the views of CoexistenceSettingActivity from its layout and routes its two buttons to
 * their click methods. The activity's initViews calls ButterKnife.bind before it touches any of
 * these fields. unbind sets them all back to null and drops the target, so it can run only once.
 */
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CoexistenceSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can reach the activity and detect a second call.
   */
  private CoexistenceSettingActivity target;

  public CoexistenceSettingActivity_ViewBinding(final CoexistenceSettingActivity target,
      View source) {
    this.target = target;
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.coexistence_setting_tb, "field 'toolbar'", Toolbar.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.coexistence_setting_tv_info, "field 'tvInfo'", TextView.class);
    target.wvSettingsGui = Utils.findRequiredViewAsType(source, R.id.coexistence_setting_wv, "field 'wvSettingsGui'", WebView.class);
    target.flButtonBar = Utils.findRequiredViewAsType(source, R.id.coexistence_setting_btn_bar, "field 'flButtonBar'", FrameLayout.class);
    // Each of the two buttons is looked up once as a plain view, so the same view both receives
    // the listener and is cast into its field; castView throws if that view is not a Button.
    view = Utils.findRequiredView(source, R.id.coexistence_setting_btn_optimize, "field 'btnOptimizeWifi' and method 'onOptimizeWifiButtonClicked'");
    target.btnOptimizeWifi = Utils.castView(view, R.id.coexistence_setting_btn_optimize, "field 'btnOptimizeWifi'", Button.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptimizeWifiButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.coexistence_setting_btn_wifi_environment, "field 'btnStartWifiEnvironment' and method 'onStartWifiEnvironmentClicked'");
    target.btnStartWifiEnvironment = Utils.castView(view, R.id.coexistence_setting_btn_wifi_environment, "field 'btnStartWifiEnvironment'", Button.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartWifiEnvironmentClicked();
      }
    });
    // Every lookup is required: a missing id or a wrong type throws while binding, before
    // initViews first uses the fields.
    target.pbSettingsGuiLoading = Utils.findRequiredViewAsType(source, R.id.coexistence_setting_pb, "field 'pbSettingsGuiLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CoexistenceSettingActivity target = this.target;
    // A second unbind finds target null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any of the activity's methods that touch these views, such as showContent, would
    // meet null fields.
    target.toolbar = null;
    target.tvInfo = null;
    target.wvSettingsGui = null;
    target.flButtonBar = null;
    target.btnOptimizeWifi = null;
    target.btnStartWifiEnvironment = null;
    target.pbSettingsGuiLoading = null;
  }
}
