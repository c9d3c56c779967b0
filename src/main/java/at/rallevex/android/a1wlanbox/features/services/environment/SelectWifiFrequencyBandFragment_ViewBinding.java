/*
 * Binds the layout's views into the public fields of SelectWifiFrequencyBandFragment and wires the
 * two band rows to openBandFragment, passing "2,4" for the first row and "5" for the second. It
 * runs inside ButterKnife.bind, before onCreateView reads any of those fields. unbind does
 * nothing, so the fields and listeners stay attached.
 */
package at.rallevex.android.a1wlanbox.features.services.environment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.base.ListRowView;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectWifiFrequencyBandFragment_ViewBinding implements Unbinder {
  public SelectWifiFrequencyBandFragment_ViewBinding(
      final SelectWifiFrequencyBandFragment target, View source) {

    // The required lookups throw when an id is missing from the inflated layout, so the layout and
    // these ids must change together.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_choose_wifi_frequency_band_tb, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.fragment_choose_wifi_frequency_band_tb_title, "field 'tvToolbarTitle'", TextView.class);
    target.tvInfoText = Utils.findRequiredViewAsType(source, R.id.fragment_choose_wifi_frequency_band_ll_hint_text, "field 'tvInfoText'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.fragment_choose_wifi_frequency_band_lv_24, "field 'lrvFrequencyBand24' and method 'onFrequencyBand24Clicked'");
    target.lrvFrequencyBand24 = Utils.castView(view, R.id.fragment_choose_wifi_frequency_band_lv_24, "field 'lrvFrequencyBand24'", ListRowView.class);
    // The debouncing listener drops rapid repeat taps, so a double tap does not open the next
    // fragment twice.
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // "2,4" is the exact string that WifiChangeChannelFragment and WifiEnvironmentFragment
        // receive as "frequency_band". WifiChangeChannelFragment checks for it literally.
        target.openBandFragment("2,4");
      }
    });

    view = Utils.findRequiredView(source, R.id.fragment_choose_wifi_frequency_band_lv_5, "field 'lrvFrequencyBand5' and method 'onFrequencyBand5Clicked'");
    target.lrvFrequencyBand5 = Utils.castView(view, R.id.fragment_choose_wifi_frequency_band_lv_5, "field 'lrvFrequencyBand5'", ListRowView.class);
    c0.a(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openBandFragment("5");
      }
    });
  }

  /**
   * Nothing is released here; the fragment's view fields keep their references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
