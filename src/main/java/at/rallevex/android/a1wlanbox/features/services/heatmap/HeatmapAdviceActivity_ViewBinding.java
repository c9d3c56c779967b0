package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import f.b.b;
import f.b.c_2;

/**
 * Fills the activity's public view fields and routes taps on the share, start and webshop buttons
 * to its handlers. Every id used here must exist in activity_heatmap_advice.
 */
public class HeatmapAdviceActivity_ViewBinding implements Unbinder {

    public HeatmapAdviceActivity_ViewBinding(HeatmapAdviceActivity heatmapAdviceActivity, View view) {

        // initViews reads toolbar, ivHeatmap and flHeatmap right after binding, so these fields
        // must be assigned before that point.
        heatmapAdviceActivity.clMain = c_2.b(view, R.id.heatmap_advice_cl_main, "field 'clMain'", ConstraintLayout.class);
        heatmapAdviceActivity.toolbar = c_2.b(view, R.id.heatmap_advice_tb, "field 'toolbar'", Toolbar.class);
        heatmapAdviceActivity.flHeatmap = c_2.b(view, R.id.heatmap_advice_fl_heatmap, "field 'flHeatmap'", FrameLayout.class);
        heatmapAdviceActivity.ivHeatmap = c_2.b(view, R.id.heatmap_advice_iv_heatmap, "field 'ivHeatmap'", ImageView.class);
        heatmapAdviceActivity.clInfoView = c_2.b(view, R.id.heatmap_advice_info_view, "field 'clInfoView'", ConstraintLayout.class);
        heatmapAdviceActivity.llNavigationButtonPanel = c_2.b(view, R.id.heatmap_advice_ll_navigation_button_panel, "field 'llNavigationButtonPanel'", LinearLayout.class);

        // The listeners only forward the tap. All behaviour lives in the activity's on...Click
        // methods.
        c0.a(c_2.a(view, R.id.heatmap_advice_btn_share, "method 'onShareButtonClick'"), new b() {
            @Override
            public void a(View view) {
                heatmapAdviceActivity.onShareButtonClick();
            }
        });

        c0.a(c_2.a(view, R.id.heatmap_advice_btn_start, "method 'onStartButtonClick'"), new b() {
            @Override
            public void a(View view) {
                heatmapAdviceActivity.onStartButtonClick();
            }
        });

        c0.a(c_2.a(view, R.id.heatmap_advice_btn_open_webshop, "method 'onOpenWebshopButtonClick'"), new b() {
            @Override
            public void a(View view) {
                heatmapAdviceActivity.onOpenWebshopButtonClick();
            }
        });
    }
}
