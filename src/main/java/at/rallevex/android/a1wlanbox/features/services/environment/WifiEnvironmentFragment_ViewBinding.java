/*
 * Binds the fragment's public view fields to views found by id in the inflated layout, so
 * onCreateView can use them right after ButterKnife.bind. Each required lookup throws if its id is
 * missing or the view has the wrong type, naming the field in the message. The gesture hint view
 * also gets a debounced click listener, passed through c0.a, that calls onGestureHintClicked.
 * unbind nulls the same eighteen fields again, and calling it a second time throws
 * IllegalStateException.
 */
package at.rallevex.android.a1wlanbox.features.services.environment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.view.VerticalTextView;

import butterknife.Unbinder;

import com.github.mikephil.charting.charts.CombinedChart;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WifiEnvironmentFragment_ViewBinding implements Unbinder{
    /**
     * Non-null from construction until unbind, and doubles as the marker that the bindings are
     * still in place.
     */
    private WifiEnvironmentFragment target;


    /**
     * The source must be the root view that holds every id below, such as the view inflated in
     * onCreateView.
     */
    public WifiEnvironmentFragment_ViewBinding(WifiEnvironmentFragment target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.wifi_environment_tb, "field 'toolbar'",
            Toolbar.class);
        target.svResult = Utils.findRequiredViewAsType(source, R.id.wifi_environment_sv_result, "field 'svResult'",
            ConstraintLayout.class);
        target.clLoading = Utils.findRequiredViewAsType(source, R.id.wifi_environment_cl_loading, "field 'clLoading'",
            ConstraintLayout.class);
        target.ivCircleLoading = Utils.findRequiredViewAsType(source, R.id.wifi_environment_iv_circle_loading, "field 'ivCircleLoading'",
            ImageView.class);
        target.tvLoadingInfo = Utils.findRequiredViewAsType(source, R.id.wifi_environment_tv_loading_info, "field 'tvLoadingInfo'",
            TextView.class);
        target.llChart = Utils.findRequiredViewAsType(source, R.id.wifi_environment_ll_chart, "field 'llChart'",
            LinearLayout.class);
        target.combinedChart = Utils.findRequiredViewAsType(source, R.id.wifi_environment_chart, "field 'combinedChart'",
            CombinedChart.class);
        target.clEnvironmentLoadCurve = Utils.findRequiredViewAsType(source, R.id.wifi_environment_load_curve_rl, "field 'clEnvironmentLoadCurve'",
            ConstraintLayout.class);
        target.clEnvironmentShowOwnWifis = Utils.findRequiredViewAsType(source, R.id.wifi_environment_load_show_own_wifis_rl, "field 'clEnvironmentShowOwnWifis'",
            ConstraintLayout.class);
        target.tvCurChannel = Utils.findRequiredViewAsType(source, R.id.wifi_environment_tv_cur_channel, "field 'tvCurChannel'",
            TextView.class);
        target.tvOptimalChannel = Utils.findRequiredViewAsType(source, R.id.wifi_environment_tv_optimal_channel, "field 'tvOptimalChannel'",
            TextView.class);
        target.tvRightYAxisLabel = Utils.findRequiredViewAsType(source, R.id.wifi_environment_tv_y_label_load, "field 'tvRightYAxisLabel'",
            VerticalTextView.class);
        // Found untyped first because the same reference also gets the click listener below;
        // castView then checks that it is an ImageView.
        View view = Utils.findRequiredView(source, R.id.wifi_environment_iv_gesture_hint, "field 'ivGestureHint' and method 'onGestureHintClicked'");
        target.ivGestureHint = Utils.castView(view, R.id.wifi_environment_iv_gesture_hint, "field 'ivGestureHint'",
            ImageView.class);
        // The debouncing listener drops clicks that come too quickly after one another, so a
        // double tap does not start the hint animation twice.
        c0.a(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGestureHintClicked();
            }
        });
        target.swLoadCurve = Utils.findRequiredViewAsType(source, R.id.wifi_environment_switch_load_curve, "field 'swLoadCurve'",
            SwitchCompat.class);
        target.swShowOwnWifis = Utils.findRequiredViewAsType(source, R.id.wifi_environment_switch_show_own_wifis, "field 'swShowOwnWifis'",
            SwitchCompat.class);
        // These three stay plain View, since the fragment only changes their visibility and clicks
        // on them.
        target.lvSeparator2 = Utils.findRequiredView(source, R.id.wifi_environment_separator_2, "field 'lvSeparator2'");
        target.switchLoadCurveOverlay = Utils.findRequiredView(source, R.id.wifi_environment_switch_load_curve_overlay, "field 'switchLoadCurveOverlay'");
        target.showOwnWifisOverlay = Utils.findRequiredView(source, R.id.wifi_environment_show_own_wifis_overlay, "field 'showOwnWifisOverlay'");
    }

    @Override
    public void unbind() {
        WifiEnvironmentFragment target = this.target;
        // A second unbind throws instead of passing silently, because target is null after the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.svResult = null;
        target.clLoading = null;
        target.ivCircleLoading = null;
        target.tvLoadingInfo = null;
        target.llChart = null;
        target.combinedChart = null;
        target.clEnvironmentLoadCurve = null;
        target.clEnvironmentShowOwnWifis = null;
        target.tvCurChannel = null;
        target.tvOptimalChannel = null;
        target.tvRightYAxisLabel = null;
        target.ivGestureHint = null;
        target.swLoadCurve = null;
        target.swShowOwnWifis = null;
        target.lvSeparator2 = null;
        target.switchLoadCurveOverlay = null;
        target.showOwnWifisOverlay = null;
    }
}
