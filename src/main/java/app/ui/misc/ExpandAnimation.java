/*
 * Grows a view's layout height from zero toward targetHeight as the animation runs. On the final
 * frame the height switches to WRAP_CONTENT, so the view settles at its natural size rather than
 * at the fixed target.
 */
package app.ui.misc;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final public class ExpandAnimation extends Animation {

    public final int targetHeight;
    public final View view;

    public ExpandAnimation(final View view, final int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    public void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        // With targetHeight 300 at time 0.5 the height is 150; the int cast drops any fraction.
        view.getLayoutParams().height = interpolatedTime == 1
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (targetHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
