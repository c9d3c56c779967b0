/*
 * Image view whose measured height follows its measured width rather than the height the parent
 * asks for.
 */
package at.rallevex.android.a1wlanbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With an exact width of 400 px the height spec becomes 360 px in the same mode; the cast
     * drops fractions.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height is 90% of the width, keeping the width's measure mode
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                (int) (View.MeasureSpec.getSize(widthMeasureSpec) * 0.9),
                View.MeasureSpec.getMode(widthMeasureSpec)));
    }
}
