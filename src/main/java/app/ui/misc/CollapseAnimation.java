/*
 * Shrinks a view's layout height from targetHeight toward zero as the animation runs, then hides
 * the view on the last frame. willChangeBounds returning true tells the animation system that the
 * view's bounds change.
 */
package app.ui.misc;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final public class CollapseAnimation extends Animation {

    public final int targetHeight;
    public final View view;

    public CollapseAnimation(final View view, final int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    public void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        // On the final frame the height is not set again; the view is set to GONE and keeps the
        // height from the previous frame.
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The height falls linearly: with targetHeight 200 at time 0.25, the cast gives 50, so
            // the height becomes 150.
            layoutParams.height = targetHeight - (int) (targetHeight * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
