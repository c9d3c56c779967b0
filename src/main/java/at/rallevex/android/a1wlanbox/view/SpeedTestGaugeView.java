/*
 * Draws a speed gauge with two wedges, download and upload, each cut from its own bitmap, under a
 * scale bitmap. Each setter clamps the speed, starts an animator from the last target and, on each
 * frame, maps the value to degrees through toLogScale before redrawing. animationDuration sizes
 * the animation by the distance on the same log scale.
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

import at.rallevex.android.a1wlanbox.R;

public class SpeedTestGaugeView extends View {
    public Paint downloadPaint;
    public Paint uploadPaint;
    public Bitmap scaleBitmap;
    public RectF arcBounds;
    public float downloadSweep = 0; // sweep in degrees, 30 deg per step of the logarithmic scale
    public float uploadSweep = 0; // sweep in degrees, 30 deg per step of the logarithmic scale
    public float downloadSpeed = 0;
    /**
     * Hold the last target speeds, clamped to 0 to 128, which the next animation starts from.
     */
    public float uploadSpeed = 0;

    public SpeedTestGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        scaleBitmap = BitmapFactory.decodeResource(resources, R.drawable.speed_test_gauge_scala);

        Bitmap downloadBitmap = BitmapFactory.decodeResource(resources, R.drawable.speedtest_ic_gauge_download);
        downloadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        downloadPaint.setShader(new BitmapShader(downloadBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap uploadBitmap = BitmapFactory.decodeResource(resources, R.drawable.speedtest_ic_gauge_upload);
        uploadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        uploadPaint.setShader(new BitmapShader(uploadBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        arcBounds = new RectF(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.translate((getWidth() - scaleBitmap.getWidth()) / 2, (getHeight() - scaleBitmap.getHeight()) / 2);
        canvas.drawArc(arcBounds, -210, downloadSweep, true, downloadPaint);
        // Both wedges start at -210°; upload is drawn after download, so where they overlap upload
        // shows, and the scale covers both.
        canvas.drawArc(arcBounds, -210, uploadSweep, true, uploadPaint);
        canvas.drawBitmap(scaleBitmap, 0, 0, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(scaleBitmap.getWidth(), scaleBitmap.getHeight());
    }

    public void setDownloadSpeed(float targetSpeed) {
        // Speeds beyond the scale are drawn at its end, so the arc stays within 0 to 128.
        targetSpeed = Math.max(0, Math.min(128, targetSpeed));

        if (targetSpeed == downloadSpeed) {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(downloadSpeed, targetSpeed);
        // No interpolator is set, so ValueAnimator's default accelerate-decelerate curve applies.
        valueAnimator.setDuration(animationDuration(targetSpeed, downloadSpeed));
        valueAnimator.addUpdateListener(animation -> {
            double value = (float) animation.getAnimatedValue();
            // (2° / 1 MB/s) * 15
            if (value > 1)
                value = toLogScale(value);
            // Values up to 1 stay linear and meet the log scale at 1: 0 gives 0°, 1 gives 30°, 2
            // gives 60°, 128 gives 240°.
            value = value * 30;
            downloadSweep = (float) value;
            invalidate();
        });

        valueAnimator.start();
        // The target is stored before the animation ends, so a new call starts from it, not from
        // the drawn sweep.
        downloadSpeed = targetSpeed;
    }

    public void setUploadSpeed(float targetSpeed) {
        // Speeds beyond the scale are drawn at its end, so the arc stays within 0 to 128.
        targetSpeed = Math.max(0, Math.min(128, targetSpeed));

        if (targetSpeed == uploadSpeed) {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(uploadSpeed, targetSpeed);
        valueAnimator.setDuration(animationDuration(targetSpeed, uploadSpeed));
        valueAnimator.addUpdateListener(animation -> {
            double value = (float) animation.getAnimatedValue();

            // Scale values above 1 logarithmically (base 2), i.e. 1, 2, 4, 8... map to 1, 2, 3, 4...
            if (value > 1)
                value = toLogScale(value);

            // (2° / 1 MB/s) * 15
            value = value * 30;
            uploadSweep = (float) value;
            invalidate();
        });

        valueAnimator.start();
        uploadSpeed = targetSpeed;
    }

    /**
     * Adds 1 to log2 of the value: 1 gives 1, 4 gives 3, 128 gives 8; 0 would give negative
     * infinity, which callers avoid.
     */
    public final double toLogScale(double value) {
        return 1 + (Math.log(value) / Math.log(2));
    }

    public final long animationDuration(float targetSpeed, float currentSpeed) {
        // Zero becomes 1 first, since the log of 0 is not finite.
        double currentVal = toLogScale(currentSpeed == 0 ? 1 : currentSpeed);
        double targetVal = toLogScale(targetSpeed == 0 ? 1 : targetSpeed);

        double diff = currentVal > targetVal ? currentVal - targetVal : targetVal - currentVal;
        // 125 ms per log step with a 250 ms floor: 0 to 128 is 1 to 8, so 875 ms; 2 to 4 is one
        // step, 125 ms, raised to 250.
        double targetMillis = 125 * diff;
        if (targetMillis < 250) {
            targetMillis = 250;
        }

        return (long) targetMillis;
    }
}
