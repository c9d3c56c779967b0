/*
 * ButterKnife view binding for FramedSpeedtestFragment. It fills the webview, toolbar and
 * upgradeButton fields from the inflated layout and connects the upgrade and info buttons to the
 * fragment's click methods. ButterKnife.bind creates it in onCreateView, so the fields are set
 * before the rest of that method uses them.
 */
package at.rallevex.android.a1wlanbox.features.services.speedtest;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class FramedSpeedtestFragment_ViewBinding
    implements Unbinder {
  public FramedSpeedtestFragment_ViewBinding(FramedSpeedtestFragment target, View source) {
    target.webview = Utils.findRequiredViewAsType(source, R.id.fragment_framedspeedtest_webview,
                                                  "field 'webview'",
                                                  WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_framedspeedtest_tb, "field 'toolbar'",
                                                  Toolbar.class);
    View view;
    // The upgrade button view is looked up once and serves both as the field value and as the
    // click target.
    view = Utils.findRequiredView(source, R.id.fragment_framedspeedtest_btn_upgradespeed,
                                  "field 'upgradeButton' and method 'onUpgradespeedButtonClicked'");
    target.upgradeButton = Utils.castView(view, R.id.fragment_framedspeedtest_btn_upgradespeed,
                                          "field 'upgradeButton'",
                                          Button.class);
    // A DebouncingOnClickListener ignores a click that follows another too quickly, so a double
    // tap cannot open the upgrade link twice.
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgradespeedButtonClicked();
      }
    });
    // The info button gets no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.fragment_framedspeedtest_btn_info, "method 'onInfoButtonClicked'");
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
