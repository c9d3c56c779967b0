/*
 * Binds HeatmapIntroFragment's toolbar and title views and routes clicks on the create button to
 * onCreateHeatmapClick. It keeps the button so that unbind can detach the listener.
 */
package at.rallevex.android.a1wlanbox.features.services.heatmap;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import at.rallevex.android.a1wlanbox.R;

import butterknife.Unbinder;

import d.y.c0;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HeatmapIntroFragment_ViewBinding implements Unbinder {
    private HeatmapIntroFragment target;
    /**
     * Held only so that unbind can remove the click listener and then release the view.
     */
    private View viewHeatmapBtnCreate;


    public HeatmapIntroFragment_ViewBinding(HeatmapIntroFragment heatmapIntroFragment, View view) {
        this.target = heatmapIntroFragment;

        heatmapIntroFragment.toolbar = Utils.findRequiredViewAsType(view, R.id.heatmap_intro_tb, "field 'toolbar'", Toolbar.class);
        heatmapIntroFragment.tvTitle = Utils.findRequiredViewAsType(view, R.id.heatmap_intro_tv_title, "field 'tvTitle'", TextView.class);

        // Fails with the quoted method text if the layout has no create button.
        View createView = Utils.findRequiredView(view, R.id.heatmap_btn_create, "method 'onCreateHeatmapClick'");
        this.viewHeatmapBtnCreate = createView;
        c0.a(createView, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                heatmapIntroFragment.onCreateHeatmapClick();
            }
        });
    }

    @Override
    public void unbind() {
        HeatmapIntroFragment target = this.target;
        // A second unbind throws, because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tvTitle = null;

        // Removing the listener stops it from keeping a reference to the fragment through the
        // button.
        viewHeatmapBtnCreate.setOnClickListener(null);
        viewHeatmapBtnCreate = null;
    }
}
