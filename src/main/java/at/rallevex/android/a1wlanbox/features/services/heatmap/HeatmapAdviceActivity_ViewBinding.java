/*
 * Connects HeatmapAdviceActivity to its layout. The constructor looks up six views by id in the
 * given root and stores them in the activity's public fields. It then attaches click listeners
 * that forward the share, start and web shop buttons to the matching activity methods. The Utils
 * lookups fail on a missing id or wrong view type, naming the quoted field or method in the error.
 * unbind releases the field references and can succeed only once.
 */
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HeatmapAdviceActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it is set to null by unbind, and that null is how a second unbind is
     * detected.
     */
    private HeatmapAdviceActivity target;


    public HeatmapAdviceActivity_ViewBinding(HeatmapAdviceActivity heatmapAdviceActivity, View view) {
        this.target = heatmapAdviceActivity;

        heatmapAdviceActivity.clMain = Utils.findRequiredViewAsType(view, R.id.heatmap_advice_cl_main, "field 'clMain'", ConstraintLayout.class);
        heatmapAdviceActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.heatmap_advice_tb, "field 'toolbar'", Toolbar.class);
        heatmapAdviceActivity.flHeatmap = Utils.findRequiredViewAsType(view, R.id.heatmap_advice_fl_heatmap, "field 'flHeatmap'", FrameLayout.class);
        heatmapAdviceActivity.ivHeatmap = Utils.findRequiredViewAsType(view, R.id.heatmap_advice_iv_heatmap, "field 'ivHeatmap'", ImageView.class);
        heatmapAdviceActivity.clInfoView = Utils.findRequiredViewAsType(view, R.id.heatmap_advice_info_view, "field 'clInfoView'", ConstraintLayout.class);
        heatmapAdviceActivity.llNavigationButtonPanel = Utils.findRequiredViewAsType(view, R.id.heatmap_advice_ll_navigation_button_panel, "field 'llNavigationButtonPanel'", LinearLayout.class);

        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // double tap does not share or navigate twice.
        c0.a(Utils.findRequiredView(view, R.id.heatmap_advice_btn_share, "method 'onShareButtonClick'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                heatmapAdviceActivity.onShareButtonClick();
            }
        });

        c0.a(Utils.findRequiredView(view, R.id.heatmap_advice_btn_start, "method 'onStartButtonClick'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                heatmapAdviceActivity.onStartButtonClick();
            }
        });

        c0.a(Utils.findRequiredView(view, R.id.heatmap_advice_btn_open_webshop, "method 'onOpenWebshopButtonClick'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                heatmapAdviceActivity.onOpenWebshopButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        HeatmapAdviceActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be collected with the layout even if this
        // binding object is kept longer.
        target.clMain = null;
        target.toolbar = null;
        target.flHeatmap = null;
        target.ivHeatmap = null;
        target.clInfoView = null;
        target.llNavigationButtonPanel = null;
    }
}
