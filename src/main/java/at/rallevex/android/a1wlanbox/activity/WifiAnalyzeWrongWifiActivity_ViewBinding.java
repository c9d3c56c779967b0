/*
 * Binds the views and click handlers for the wrong-Wi-Fi activity. The constructor looks up the
 * toolbar and info text by resource id and stores them in the target's fields. It then registers
 * debouncing listeners on the restart and Wi-Fi-settings buttons, which call back into the target.
 * unbind clears the two view fields and can run only once.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class WifiAnalyzeWrongWifiActivity_ViewBinding implements Unbinder {
    private WifiAnalyzeWrongWifiActivity target;

    public WifiAnalyzeWrongWifiActivity_ViewBinding(final WifiAnalyzeWrongWifiActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given type; the quoted field description goes into that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_wrong_wifi_tb, "field 'toolbar'", Toolbar.class);
        target.tvInfoText = Utils.findRequiredViewAsType(source, R.id.wifi_analyze_wrong_wifi_info_text, "field 'tvInfoText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.wifi_analyze_wrong_wifi_btn_restart, "method 'onRestartClicked'");
        // The debouncing listener drops a repeated tap that arrives before the previous click has
        // finished, so onRestartClicked runs once per tap burst.
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRestartClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.wifi_analyze_wrong_wifi_btn_wifi_settings, "method 'onSettingsClicked'");
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingsClicked();
            }
        });
    }

    @Override
    public void unbind() {
        WifiAnalyzeWrongWifiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a second unbind call fail at the null check above.
        this.target = null;

        target.toolbar = null;
        target.tvInfoText = null;
    }
}
