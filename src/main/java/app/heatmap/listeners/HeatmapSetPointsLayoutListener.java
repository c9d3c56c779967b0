/*
 * Once the root layout is measured, makes the measured-points overlay as tall as the room plan
 * image and stores the root's width as measuringSize. The listener removes itself, so this happens
 * on the first layout pass only.
 */
package app.heatmap.listeners;

import android.view.ViewTreeObserver;

import at.rallevex.android.a1wlanbox.features.services.heatmap.HeatmapSetMeasuredPointsActivity;

public class HeatmapSetPointsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HeatmapSetMeasuredPointsActivity activity;

    public HeatmapSetPointsLayoutListener(final HeatmapSetMeasuredPointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.clMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.rlMeasuredPoints.getLayoutParams().height = activity.ivRoomPlan.getMeasuredHeight();
        activity.measuringSize = activity.clMain.getMeasuredWidth();
    }
}
