/*
 * Connects the modem screen's layout to its fields and handlers. The constructor finds each
 * required view by id under the source root, assigns it to the activity, and forwards plan touches
 * to onRoomPlanImageClick and next-button clicks to onNextButtonClick. unbind clears those view
 * fields once and throws on a repeated call.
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

public class HeatmapSetModemActivity_ViewBinding implements Unbinder {
    private HeatmapSetModemActivity target;

    /**
     * The lint warning is suppressed for the raw touch listener, which does not call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public HeatmapSetModemActivity_ViewBinding(final HeatmapSetModemActivity target, View source) {
        this.target = target;
        target.clMain = Utils.findRequiredViewAsType(source, R.id.heatmap_set_modem_cl_main, "field 'clMain'", ConstraintLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.heatmap_set_modem_tb, "field 'toolbar'", Toolbar.class);
        View view = Utils.findRequiredView(source, R.id.heatmap_set_modem_iv_room_plan, "field 'ivRoomPlan' and method 'onRoomPlanImageClick'");
        target.ivRoomPlan = Utils.castView(view, R.id.heatmap_set_modem_iv_room_plan, "field 'ivRoomPlan'", ImageView.class);
        // The listener returns the handler's result, and the handler returns true, so the later
        // events of each gesture keep arriving here.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onRoomPlanImageClick(event);
            }
        });
        target.rlModemPositioningArea = Utils.findRequiredViewAsType(source, R.id.heatmap_set_modem_rl_modem, "field 'rlModemPositioningArea'", RelativeLayout.class);
        target.llSignalPanel = Utils.findRequiredViewAsType(source, R.id.heatmap_set_modem_ll_signal_panel, "field 'llSignalPanel'", LinearLayout.class);
        target.clInfoView = Utils.findRequiredViewAsType(source, R.id.heatmap_set_modem_info_view, "field 'clInfoView'", ConstraintLayout.class);
        // The navigation panel is looked up under heatmap_btn_bar, unlike the measured-points
        // screen, which uses heatmap_navigation_button_panel.
        target.llNavigationButtonPanel = Utils.findRequiredViewAsType(source, R.id.heatmap_btn_bar, "field 'llNavigationButtonPanel'", LinearLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.heatmap_btn_next, "method 'onNextButtonClick'");
        // Clicks reach onNextButtonClick through a DebouncingOnClickListener.
        c0.a(view2, new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        HeatmapSetModemActivity target = this.target;
        // Guards against a second unbind; target is nulled right after, so every later call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the seven bound view fields are cleared; the fields set with findViewById and the
        // attached listeners stay as they are.
        target.clMain = null;
        target.toolbar = null;
        target.ivRoomPlan = null;
        target.rlModemPositioningArea = null;
        target.llSignalPanel = null;
        target.clInfoView = null;
        target.llNavigationButtonPanel = null;
    }
}
