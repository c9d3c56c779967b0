/*
 * Sizes the room plan screen once its root layout has been measured. The root's width becomes both
 * requested dimensions of a square, and the photo selector view is set to the drawable's decoded
 * pixel size.
 */
package app.heatmap.listeners;

import android.graphics.BitmapFactory;
import android.view.ViewTreeObserver;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.features.services.heatmap.HeatmapRoomPlanActivity;

public class HeatmapRoomPlanLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HeatmapRoomPlanActivity activity;

    public HeatmapRoomPlanLayoutListener(final HeatmapRoomPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so this runs only on the first layout pass; later passes would otherwise
        // reset the sizes again.
        activity.clMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final int squaredDimension = activity.clMain.getMeasuredWidth();
        activity.requestHeight = squaredDimension;
        activity.requestWidth = squaredDimension;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only bounds are decoded, so no bitmap memory is allocated and outWidth and outHeight
        // carry the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), R.drawable.heatmap_ic_photo_selector, options);

        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;

        activity.ivRoomPlanPicker.getLayoutParams().height = imageHeight;
        activity.ivRoomPlanPicker.getLayoutParams().width = imageWidth;
    }
}
