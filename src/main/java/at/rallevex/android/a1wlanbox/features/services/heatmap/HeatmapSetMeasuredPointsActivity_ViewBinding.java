/*
 * Connects the measured-points screen's layout to its fields and handlers. The constructor looks
 * up each required view by id under the source root, assigns it to the activity, and wires the
 * plan touch and the next-button click to the activity's methods. unbind later clears the same
 * view fields once, and a second call throws.
 */
package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HeatmapSetMeasuredPointsActivity_ViewBinding implements Unbinder {
    private HeatmapSetMeasuredPointsActivity target;

    /**
     * Lint's ClickableViewAccessibility warning is suppressed because a raw touch listener is
     * attached without a performClick call.
     */
    @SuppressLint("ClickableViewAccessibility")
    public HeatmapSetMeasuredPointsActivity_ViewBinding(final HeatmapSetMeasuredPointsActivity target, View source) {
        this.target = target;
        target.clMain = Utils.findRequiredViewAsType(source, R.id.heatmap_set_measured_points_cl_main, "field 'clMain'", ConstraintLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.heatmap_set_measured_points_tb, "field 'toolbar'", Toolbar.class);
        View view = Utils.findRequiredView(source, R.id.heatmap_set_measured_points_image, "field 'ivRoomPlan' and method 'onRoomPlanImageClick'");
        target.ivRoomPlan = Utils.castView(view, R.id.heatmap_set_measured_points_image, "field 'ivRoomPlan'", ImageView.class);
        // Every touch event on the plan image is forwarded, and the handler's boolean becomes the
        // listener's result. Because onRoomPlanImageClick returns true, the image keeps receiving
        // the rest of the gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onRoomPlanImageClick(event);
            }
        });
        target.rlMeasuredPoints = Utils.findRequiredViewAsType(source, R.id.heatmap_set_measured_points_rl_measuring_points, "field 'rlMeasuredPoints'", RelativeLayout.class);
        target.llSignalPanel = Utils.findRequiredViewAsType(source, R.id.heatmap_set_measured_points_ll_signal_panel, "field 'llSignalPanel'", LinearLayout.class);
        target.clInfoView = Utils.findRequiredViewAsType(source, R.id.heatmap_set_measured_points_info_view, "field 'clInfoView'", ConstraintLayout.class);
        target.llNavigationButtonPanel = Utils.findRequiredViewAsType(source, R.id.heatmap_navigation_button_panel, "field 'llNavigationButtonPanel'", LinearLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.heatmap_btn_next, "method 'onNextButtonClick'");
        // The next button's click goes through a DebouncingOnClickListener whose doClick forwards
        // to onNextButtonClick.
        c0.a(view2, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        HeatmapSetMeasuredPointsActivity target = this.target;
        // Guards against a second unbind; target is cleared right after, so every later call fails
        // this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the seven fields assigned in the constructor are nulled; the views found with
        // findViewById in initViews and the attached listeners are left as they are.
        target.clMain = null;
        target.toolbar = null;
        target.ivRoomPlan = null;
        target.rlMeasuredPoints = null;
        target.llSignalPanel = null;
        target.clInfoView = null;
        target.llNavigationButtonPanel = null;
    }
}
