/*
 * Looks up the result screen's views in an inflated view hierarchy, stores them in the public
 * fields of a HeatmapResultActivity, and attaches click handling to the share and show-advice
 * buttons. Each lookup uses a required-view helper, so the layout must hold every listed id with a
 * view of the stated type before this constructor runs. The quoted field descriptions only serve
 * as text describing a missing or mistyped view. Clicks reach the activity solely through
 * onShareButtonClick and onButtonShowAdviceClick, so renaming either method means changing the
 * listeners here too.
 */
package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class HeatmapResultActivity_ViewBinding implements Unbinder
{
    public HeatmapResultActivity_ViewBinding(HeatmapResultActivity target, View source)
    {
        target.clMain = Utils.findRequiredViewAsType(source, R.id.heatmap_result_cl_main, "field 'clMain'", ConstraintLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.heatmap_result_tb, "field 'toolbar'", Toolbar.class);
        // The share view is fetched once as a plain View, so the same instance is both cast into
        // btnShare and given the click listener below.
        View view = Utils.findRequiredView(source, R.id.heatmap_result_btn_share, "field 'btnShare' and method 'onShareButtonClick'");
        target.btnShare = Utils.castView(view, R.id.heatmap_result_btn_share, "field 'btnShare'", ImageView.class);
        // A DebouncingOnClickListener drops extra taps that arrive before the first one has been
        // handled, so a quick double tap starts one share action, not two.
        c0.a(view, new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View callback)
            {
                target.onShareButtonClick();
            }
        });
        target.wvHeatmap = Utils.findRequiredViewAsType(source, R.id.heatmap_result_wv_heatmap, "field 'wvHeatmap'", WebView.class);
        target.llSliderPanel = Utils.findRequiredViewAsType(source, R.id.heatmap_result_ll_slider, "field 'llSliderPanel'", LinearLayout.class);
        target.clInfoView = Utils.findRequiredViewAsType(source, R.id.heatmap_result_info_view, "field 'clInfoView'", ConstraintLayout.class);
        target.flNavigationButtonPanel = Utils.findRequiredViewAsType(source, R.id.heatmap_result_fl_navigation_button_panel, "field 'flNavigationButtonPanel'", FrameLayout.class);
        target.pbWebViewProgress = Utils.findRequiredViewAsType(source, R.id.heatmap_result_webview_progress, "field 'pbWebViewProgress'", ProgressBar.class);
        target.clResult = Utils.findRequiredViewAsType(source, R.id.heatmap_result_cl_heatmap, "field 'clResult'", ConstraintLayout.class);
        target.ivRoomPlan = Utils.findRequiredViewAsType(source, R.id.heatmap_result_iv_room_plan, "field 'ivRoomPlan'", ImageView.class);
        target.ivHeatmap = Utils.findRequiredViewAsType(source, R.id.heatmap_result_iv_heatmap, "field 'ivHeatmap'", ImageView.class);
        target.rlMeasuredPoints = Utils.findRequiredViewAsType(source, R.id.heatmap_result_measured_points, "field 'rlMeasuredPoints'", RelativeLayout.class);
        // The show-advice button is only a click target, so no field keeps it; the activity learns
        // of taps only through onButtonShowAdviceClick.
        c0.a(Utils.findRequiredView(source, R.id.heatmap_result_btn_show_advice, "method 'onButtonShowAdviceClick'"), new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View callback)
            {
                target.onButtonShowAdviceClick();
            }
        });
    }

    @Override
    public void unbind()
    {

    }
}
