/*
 * Binds the speed-test screen's views into fields of a WifiSpeedTestActivity and connects two of
 * them to its click handlers. The constructor does all of the work at once: it looks up each field
 * in the given source view by resource id and assigns it, so the activity's fields can be used
 * only after this object is built. The start and info buttons are each looked up once, cast to
 * their field types and given a debouncing listener that passes the click to a no-argument method
 * on the target.
 */
package at.rallevex.android.a1wlanbox.features.services.speedtest;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.view.SpeedTestGaugeView;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WifiSpeedTestActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup throws an IllegalStateException if the id is missing from source or the view has
   * the wrong type, and the quoted string names the field in that message.
   */
  public WifiSpeedTestActivity_ViewBinding(final WifiSpeedTestActivity target, View source) {
    target.llSpeedTest = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_ll, "field 'llSpeedTest'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_tb, "field 'toolbar'", Toolbar.class);
    target.speedTestGaugeView = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_gauge, "field 'speedTestGaugeView'", SpeedTestGaugeView.class);
    target.tvHeadline = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_headline, "field 'tvHeadline'", TextView.class);
    target.llDownload = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_ll_download, "field 'llDownload'", LinearLayout.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_ll_info, "field 'llInfo'", LinearLayout.class);
    target.llInfoText = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_ll_info_text, "field 'llInfoText'", TextView.class);
    target.tvStepLabel = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_tv_step_label, "field 'tvStepLabel'", TextView.class);
    target.tvStepValue = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_tv_step_value, "field 'tvStepValue'", TextView.class);
    target.tvStepUnit = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_tv_step_unit, "field 'tvStepUnit'", TextView.class);
    target.tvPingEndValue = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_tv_ping_end_value, "field 'tvPingEndValue'", TextView.class);
    target.tvDownloadEndValue = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_tv_download_end_value, "field 'tvDownloadEndValue'", TextView.class);
    target.tvUploadEndValue = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_tv_upload_end_value, "field 'tvUploadEndValue'", TextView.class);
    // The view is looked up untyped first so that the same View can be cast into the field and
    // also given the click listener, and the description names both uses for error messages.
    View view = Utils.findRequiredView(source, R.id.wifi_speed_test_btn_start, "field 'btnStartSpeedTest' and method 'onStartSpeedTestClicked'");
    target.btnStartSpeedTest = Utils.castView(view, R.id.wifi_speed_test_btn_start, "field 'btnStartSpeedTest'", TextView.class);
    // ButterKnife's DebouncingOnClickListener ignores repeat clicks until the main thread enables
    // it again, so a quick double tap calls onStartSpeedTestClicked only once.
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartSpeedTestClicked();
      }
    });
    target.flSpeedTest = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_fl, "field 'flSpeedTest'", FrameLayout.class);
    target.wvSpeedTest = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_wv, "field 'wvSpeedTest'", WebView.class);
    target.pbSpeedTest = Utils.findRequiredViewAsType(source, R.id.wifi_speed_test_pb, "field 'pbSpeedTest'", ProgressBar.class);
    // Follows the same pattern as the start button but casts to Button, reusing the view variable.
    view = Utils.findRequiredView(source, R.id.wifi_speed_test_btn_info, "field 'btnInfo' and method 'onInfoButtonClicked'");
    target.btnInfo = Utils.castView(view, R.id.wifi_speed_test_btn_info, "field 'btnInfo'", Button.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInfoButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {}
}
