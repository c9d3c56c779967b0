/*
 * Draws a signal gauge: a wedge cut from the progress bitmap, under the scale bitmap, whose sweep
 * follows a clamped signal strength. setTargetSignalStrength starts an animator whose updates turn
 * each value into sweepAngle and redraw, and onDraw reads that angle.
 */
package at.rallevex.android.a1wlanbox.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import at.rallevex.android.a1wlanbox.R;

public class SignalStrengthGaugeView extends View {
    public Paint progressPaint;
    public Bitmap scaleBitmap;
    public RectF arcBounds;
    public float sweepAngle = 0; // sweep of the arc in degrees, starting at -150 deg
    public int signalStrength = -100; // range is -100 - 0 and probably never 0.

    public SignalStrengthGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        scaleBitmap = BitmapFactory.decodeResource(resources, R.drawable.wifi_measure_gauge_scala);
        Bitmap progressBitmap = BitmapFactory.decodeResource(resources, R.drawable.wifi_measure_gauge_progress);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setShader(new BitmapShader(progressBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // The arc's box matches the scale bitmap, so the wedge lines up with the scale once onDraw
        // centres both.
        arcBounds = new RectF(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.translate((getWidth() - scaleBitmap.getWidth()) / 2, (getHeight() - scaleBitmap.getHeight()) / 2);
        // useCenter true draws a pie wedge from -150° (0° points right, angles run clockwise); the
        // scale is drawn after it, on top.
        canvas.drawArc(arcBounds, -150, sweepAngle, true, progressPaint);
        canvas.drawBitmap(scaleBitmap, 0, 0, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; the view is always the scale bitmap's size.
        setMeasuredDimension(scaleBitmap.getWidth(), scaleBitmap.getHeight());
    }

    public void setTargetSignalStrength(int targetStrength) {
        // Readings beyond the scale are drawn at its end, so the arc stays within -100 to -40.
        targetStrength = Math.max(-100, Math.min(-40, targetStrength));

        if (targetStrength == signalStrength) {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(signalStrength, targetStrength);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        float absTarget = Math.abs(targetStrength);
        float absCurrent = Math.abs(signalStrength);
        float diff = absTarget > absCurrent ? absTarget - absCurrent : absCurrent - absTarget;
        diff = diff == 0 ? 1 : diff; // animate at least one frame
        // About 16.7 ms per dBm of change: -100 to -40 is 60 steps, so 1000 ms.
        valueAnimator.setDuration((long) ((float) 1000 / 60 * diff));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Maps strength to degrees as (s + 100) * 2: -100 gives 0°, -70 gives 60°, -40
                // gives 120°.
                value = 100 + value;
                value = value * 2;
                sweepAngle = value;
                invalidate();
            }
        });

        valueAnimator.start();
        // Stores the target at once, not the drawn value, so a call during a running animation
        // starts from this target.
        signalStrength = targetStrength;
    }
}
