/*
 * Binds the room-plan screen's views from an inflated hierarchy into the public fields of a
 * HeatmapRoomPlanActivity. It also wires two clicks: the image picker view to onImagePickerClick
 * and the Next button to onNextButtonClick. Each lookup requires its id to exist with the stated
 * type, so a layout change that drops or retypes one of these views fails as soon as this
 * constructor runs.
 */
package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import d.y.c0;

public class HeatmapRoomPlanActivity_ViewBinding implements Unbinder
{
    public HeatmapRoomPlanActivity_ViewBinding(HeatmapRoomPlanActivity target, View source)
    {
        target.clMain = Utils.findRequiredViewAsType(source, R.id.heatmap_room_plan_cl_main, "field 'clMain'", ConstraintLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.heatmap_set_modem_tb, "field 'toolbar'", Toolbar.class);
        // The picker is fetched once as a plain View, so the same instance is cast into
        // ivRoomPlanPicker and also gets the click listener; btnNext below is handled the same
        // way.
        View view = Utils.findRequiredView(source, R.id.heatmap_room_plan_iv_image_picker, "field 'ivRoomPlanPicker' and method 'onImagePickerClick'");
        target.ivRoomPlanPicker = Utils.castView(view, R.id.heatmap_room_plan_iv_image_picker, "field 'ivRoomPlanPicker'", ImageView.class);
        // The debouncing listener drops taps that arrive before the first one is handled, so a
        // double tap opens a single source-choice dialog.
        c0.a(view, new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View callback)
            {
                target.onImagePickerClick();
            }
        });
        target.tvRoomPlanPickerTitle = Utils.findRequiredViewAsType(source, R.id.heatmap_room_plan_tv_image_picker_title, "field 'tvRoomPlanPickerTitle'", TextView.class);
        target.clInfoView = Utils.findRequiredViewAsType(source, R.id.heatmap_room_plan_info_view, "field 'clInfoView'", ConstraintLayout.class);
        target.flNavBar = Utils.findRequiredViewAsType(source, R.id.heatmap_btn_bar, "field 'flNavBar'", FrameLayout.class);
        View view1 = Utils.findRequiredView(source, R.id.heatmap_btn_next, "field 'btnNext' and method 'onNextButtonClick'");
        target.btnNext = Utils.castView(view1, R.id.heatmap_btn_next, "field 'btnNext'", Button.class);
        c0.a(view1, new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View callback)
            {
                target.onNextButtonClick();
            }
        });
    }

    @Override
    public void unbind()
    {

    }
}
