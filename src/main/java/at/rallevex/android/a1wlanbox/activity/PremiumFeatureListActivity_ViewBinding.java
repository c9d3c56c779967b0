/*
 * Binds PremiumFeatureListActivity to its layout. Five views are looked up by id into fields, the
 * change-modem button is both stored and given a click handler, and the info button only gets a
 * click handler with no field. unbind nulls the six fields and throws IllegalStateException on a
 * second call, since target is already null by then.
 */
package at.rallevex.android.a1wlanbox.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PremiumFeatureListActivity_ViewBinding implements Unbinder{
    private PremiumFeatureListActivity target;

    public PremiumFeatureListActivity_ViewBinding(final PremiumFeatureListActivity target, View view) {
        super();
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.premium_feature_list_tb, "field 'toolbar'", Toolbar.class);
        target.llHint = Utils.findRequiredViewAsType(view, R.id.premium_feature_list_ll_hint, "field 'llHint'", LinearLayout.class);
        target.tvHint = Utils.findRequiredViewAsType(view, R.id.premium_feature_list_tv_hint, "field 'tvHint'", TextView.class);
        target.lvPremiumFeatures = Utils.findRequiredViewAsType(view, R.id.premium_feature_list_lv, "field 'lvPremiumFeatures'", ListView.class);
        target.flBtnBar = Utils.findRequiredViewAsType(view, R.id.premium_feature_list_btn_bar, "field 'flBtnBar'", FrameLayout.class);

        // The view is fetched once, so the same instance is cast into btnChangeModem and then
        // given the debouncing handler that calls onChangeModemButtonClicked.
        View view1 = Utils.findRequiredView(view, R.id.premium_feature_list_btn_change_modem, "field 'btnChangeModem' and method 'onChangeModemButtonClicked'");
        target.btnChangeModem = Utils.castView(view1, R.id.premium_feature_list_btn_change_modem, "field 'btnChangeModem'", Button.class);
        c0.a(view1, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onChangeModemButtonClicked();
            }
        });

        // The info button must be in the layout even though no field holds it; binding fails if
        // the id is missing.
        c0.a(Utils.findRequiredView(view, R.id.premium_feature_list_btn_info, "method 'onInfoButtonClicked'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onInfoButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PremiumFeatureListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.llHint = null;
        target.tvHint = null;
        target.lvPremiumFeatures = null;
        target.flBtnBar = null;
        target.btnChangeModem = null;
    }
}
