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

import f.b.b;
import f.b.c_2;

public class HeatmapSetModemActivity_ViewBinding implements Unbinder {
    @SuppressLint("ClickableViewAccessibility")
    public HeatmapSetModemActivity_ViewBinding(final HeatmapSetModemActivity target, View source) {
        target.clMain = c_2.b(source, R.id.heatmap_set_modem_cl_main, "field 'clMain'", ConstraintLayout.class);
        target.toolbar = c_2.b(source, R.id.heatmap_set_modem_tb, "field 'toolbar'", Toolbar.class);
        View view = c_2.a(source, R.id.heatmap_set_modem_iv_room_plan, "field 'ivRoomPlan' and method 'onRoomPlanImageClick'");
        target.ivRoomPlan = c_2.a(view, R.id.heatmap_set_modem_iv_room_plan, "field 'ivRoomPlan'", ImageView.class);
        // Every touch event is forwarded. The activity reacts only to ACTION_DOWN and always
        // consumes the touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onRoomPlanImageClick(event);
            }
        });
        target.rlModemPositioningArea = c_2.b(source, R.id.heatmap_set_modem_rl_modem, "field 'rlModemPositioningArea'", RelativeLayout.class);
        target.llSignalPanel = c_2.b(source, R.id.heatmap_set_modem_ll_signal_panel, "field 'llSignalPanel'", LinearLayout.class);
        target.clInfoView = c_2.b(source, R.id.heatmap_set_modem_info_view, "field 'clInfoView'", ConstraintLayout.class);
        target.llNavigationButtonPanel = c_2.b(source, R.id.heatmap_btn_bar, "field 'llNavigationButtonPanel'", LinearLayout.class);
        // The next button gets no field here; the activity finds it separately.
        View view2 = c_2.a(source, R.id.heatmap_btn_next, "method 'onNextButtonClick'");
        c0.a(view2, new b() {
            @Override
            public void a(View v) {
                target.onNextButtonClick();
            }
        });
    }
}
