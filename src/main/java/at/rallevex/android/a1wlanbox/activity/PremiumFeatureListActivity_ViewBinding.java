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

import f.b.b;
import f.b.c_2;

public class PremiumFeatureListActivity_ViewBinding implements Unbinder{

    /**
     * This must finish before initView goes on, since initView reads tvHint's text and toggles
     * llHint and flBtnBar.
     */
    public PremiumFeatureListActivity_ViewBinding(final PremiumFeatureListActivity target, View view) {
        super();
        target.toolbar = c_2.b(view, R.id.premium_feature_list_tb, "field 'toolbar'", Toolbar.class);
        target.llHint = c_2.b(view, R.id.premium_feature_list_ll_hint, "field 'llHint'", LinearLayout.class);
        target.tvHint = c_2.b(view, R.id.premium_feature_list_tv_hint, "field 'tvHint'", TextView.class);
        target.lvPremiumFeatures = c_2.b(view, R.id.premium_feature_list_lv, "field 'lvPremiumFeatures'", ListView.class);
        target.flBtnBar = c_2.b(view, R.id.premium_feature_list_btn_bar, "field 'flBtnBar'", FrameLayout.class);

        // The change-modem button is kept as a field and has a click handler. The info button
        // below gets only a click handler.
        View view1 = c_2.a(view, R.id.premium_feature_list_btn_change_modem, "field 'btnChangeModem' and method 'onChangeModemButtonClicked'");
        target.btnChangeModem = c_2.a(view1, R.id.premium_feature_list_btn_change_modem, "field 'btnChangeModem'", Button.class);
        c0.a(view1, new b() {
            @Override
            public void a(View view) {
                target.onChangeModemButtonClicked();
            }
        });

        c0.a(c_2.a(view, R.id.premium_feature_list_btn_info, "method 'onInfoButtonClicked'"), new b() {
            @Override
            public void a(View view) {
                target.onInfoButtonClicked();
            }
        });
    }
}
