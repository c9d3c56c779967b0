/*
 * Wires the measuring fragment's views by id into its public fields and attaches debounced click
 * listeners; a required view missing from the layout makes the lookup throw.
 */
package at.rallevex.android.a1wlanbox.features.services.measure;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.view.SignalStrengthGaugeView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class WifiMeasureFragment_ViewBinding implements Unbinder {
    public WifiMeasureFragment_ViewBinding(final WifiMeasureFragment target, View source) {
        // Fields are assigned directly from this class, so they must stay accessible on the
        // fragment.
        target.infoContainer = Utils.findRequiredViewAsType(source, R.id.wifi_measure_ll_info, "field 'infoContainer'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.wifi_measure_tb, "field 'toolbar'", Toolbar.class);
        target.signalStrengthGaugeView = Utils.findRequiredViewAsType(source, R.id.wifi_measure_gauge, "field 'signalStrengthGaugeView'", SignalStrengthGaugeView.class);

        // The info text is both stored and clickable; its click opens the info link, the same as
        // the link text below.
        View infoView = Utils.findRequiredView(source, R.id.wifi_measure_tv_info, "field 'tvInfo' and method 'onInfoClick'");
        target.tvInfo = Utils.castView(infoView, R.id.wifi_measure_tv_info, "field 'tvInfo'", TextView.class);
        // attach the click listener
        c0.a(infoView, new DebouncingOnClickListener() { @Override
        public void doClick(View v) {
            target.openWifiInfoLink(); } });

        View infoLinkView = Utils.findRequiredView(source, R.id.wifi_measure_tv_info_link, "field 'tvInfoLink' and method 'onInfoLinkClick'");
        target.tvInfoLink = Utils.castView(infoLinkView, R.id.wifi_measure_tv_info_link, "field 'tvInfoLink'", TextView.class);
        c0.a(infoLinkView, new DebouncingOnClickListener() { @Override
        public void doClick(View v) {
            target.openWifiInfoLink(); } });

        // Value and unit texts are plain lookups with no listener; the fragment writes only
        // tvInfoValue.
        target.tvInfoValue = Utils.findRequiredViewAsType(source, R.id.wifi_measure_tv_info_value, "field 'tvInfoValue'", TextView.class);
        target.tvInfoUnitShort = Utils.findRequiredViewAsType(source, R.id.wifi_measure_tv_info_unit_short, "field 'tvInfoUnitShort'", TextView.class);
        target.tvInfoUnit = Utils.findRequiredViewAsType(source, R.id.wifi_measure_tv_info_unit, "field 'tvInfoUnit'", TextView.class);

        // The settings view is looked up only for its click, which opens the wifi settings; it is
        // not stored on the fragment.
        View wifiSettingsView = Utils.findRequiredView(source, R.id.wifi_measure_wifi_settings, "method 'onWifiSettingsClicked'");
        c0.a(wifiSettingsView, new DebouncingOnClickListener() { @Override
        public void doClick(View v) {
            target.onWifiSettingsClicked(); } });
    }

    /**
     * Nothing is released, so the fragment's view fields keep their references after unbinding.
     */
    @Override
    public void unbind() {
    }

}
