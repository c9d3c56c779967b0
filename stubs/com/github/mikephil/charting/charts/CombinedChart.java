/*
 * Stand-in for the MPAndroidChart 3.0.x library (com.github.PhilJay:MPAndroidChart is not served
 * by the registry): a chart view that draws bar and line data together. It draws plainly on the
 * canvas: bars and lines scaled to the x axis and to the y axis of each data set, value labels,
 * axis labels, grid lines, legend and description. When the x range is wider than
 * setVisibleXRangeMaximum, a drag moves the visible window; there is no zoom and no highlighting.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends View {

    /** The order in which the kinds of data are drawn; later ones are drawn on top. */
    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private static final String NO_DATA_TEXT = "No chart data available.";

    private CombinedData mData;

    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();

    private DrawOrder[] mDrawOrder =
            {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
    private boolean mDrawGridBackground = false;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDrawBarShadow = false;
    private boolean mTouchEnabled = true;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;

    /** Start of the visible x window, as distance from the x axis minimum. */
    private float mXOffset = 0f;
    private float mLastTouchX;
    private boolean mDragged;

    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mDensity = density > 0f ? density : 1f;
    }

    // region settings

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Draws a grey shadow the full height of the chart behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Kept for the library's highlighting, which this stand-in does not draw. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /** Whether a drag moves the visible x window. */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order == null || order.length <= 0) {
            return;
        }
        mDrawOrder = order;
    }

    /** The widest x range shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Shows the start of the x range again. */
    public void fitScreen() {
        mXOffset = 0f;
        invalidate();
    }

    public void setData(CombinedData data) {
        mData = data;
        mXOffset = 0f;
        calcMinMax();
        invalidate();
    }

    public CombinedData getData() {
        return mData;
    }

    // endregion

    private void calcMinMax() {
        if (mData == null) {
            return;
        }
        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
        mXAxis.calculate(xMin, xMax);
        calcYAxis(mAxisLeft);
        calcYAxis(mAxisRight);
    }

    private void calcYAxis(YAxis axis) {
        float min = mData.getYMin(axis.getAxisDependency());
        float max = mData.getYMax(axis.getAxisDependency());
        if (min > max) {
            // no data against this axis: take the other axis' data
            YAxis.AxisDependency other = axis.getAxisDependency() == YAxis.AxisDependency.LEFT
                    ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT;
            min = mData.getYMin(other);
            max = mData.getYMax(other);
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        axis.calculate(min, max);
    }

    private float dp(float value) {
        return value * mDensity;
    }

    // region drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, width / 2f, height / 2f, mTextPaint);
            return;
        }

        calcMinMax();
        List<LegendEntry> legendEntries = legendEntries();
        List<List<LegendEntry>> legendRows = layoutLegend(legendEntries, width);
        calculateOffsets(width, height, legendRows.size());

        float visibleMin = visibleXMin();
        float visibleMax = visibleMin + visibleXRange();

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mViewPortHandler.getContentRect(), mPaint);
        }

        drawGridLines(canvas, visibleMin, visibleMax);

        // the data is kept inside the content area left to right; value labels may rise above it
        canvas.save();
        canvas.clipRect(mViewPortHandler.contentLeft(), 0f, mViewPortHandler.contentRight(), height);
        for (DrawOrder order : mDrawOrder) {
            if (order == DrawOrder.BAR && mData.getBarData() != null) {
                drawBars(canvas, mData.getBarData(), visibleMin, visibleMax);
            } else if (order == DrawOrder.LINE && mData.getLineData() != null) {
                drawLines(canvas, mData.getLineData(), visibleMin, visibleMax);
            }
        }
        canvas.restore();

        drawAxes(canvas, visibleMin, visibleMax);
        drawLegend(canvas, legendRows, height);
        drawDescription(canvas, width, height);
    }

    private float xRange() {
        return Math.max(0f, mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum());
    }

    private float visibleXRange() {
        float range = xRange();
        float visible = Math.min(range, mVisibleXRangeMaximum);
        return visible > 0f ? visible : 1f;
    }

    private float visibleXMin() {
        float maxOffset = Math.max(0f, xRange() - visibleXRange());
        if (mXOffset > maxOffset) {
            mXOffset = maxOffset;
        }
        if (mXOffset < 0f) {
            mXOffset = 0f;
        }
        return mXAxis.getAxisMinimum() + mXOffset;
    }

    private float toPixelX(float x, float visibleMin) {
        return mViewPortHandler.contentLeft()
                + (x - visibleMin) / visibleXRange() * mViewPortHandler.contentWidth();
    }

    private float toPixelY(float y, YAxis axis) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        if (range == 0f) {
            range = 1f;
        }
        return mViewPortHandler.contentBottom()
                - (y - axis.getAxisMinimum()) / range * mViewPortHandler.contentHeight();
    }

    private YAxis axisOf(IDataSet<?> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    private void calculateOffsets(int width, int height, int legendRowCount) {
        float base = dp(8f);
        float left = base;
        float right = base;
        float top = base;
        float bottom = base;

        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += maxYLabelWidth(mAxisLeft) + dp(4f);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right += maxYLabelWidth(mAxisRight) + dp(4f);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float labelHeight = dp(mXAxis.getTextSize()) + dp(4f);
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom += labelHeight;
            }
            if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                top += labelHeight;
            }
        }
        if (mLegend.isEnabled() && legendRowCount > 0) {
            bottom += legendRowCount * legendRowHeight() + dp(4f);
        }
        // room for a value label above the highest entry
        top += dp(12f);

        mViewPortHandler.setChartDimens(width, height);
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    private float maxYLabelWidth(YAxis axis) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float max = 0f;
        for (float value : yLabelValues(axis)) {
            String label = axis.getValueFormatter().getFormattedValue(value, axis);
            if (label != null) {
                max = Math.max(max, mTextPaint.measureText(label));
            }
        }
        return max;
    }

    private float[] yLabelValues(YAxis axis) {
        int count = axis.getLabelCount();
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        float step = (max - min) / (count - 1);
        if (axis.isGranularityEnabled() && step < axis.getGranularity()) {
            step = axis.getGranularity();
            count = (int) Math.floor((max - min) / step) + 1;
        }
        if (step <= 0f || count < 1) {
            return new float[]{min};
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = min + step * i;
        }
        return values;
    }

    private float xLabelStep(float visibleRange) {
        float step = mXAxis.isGranularityEnabled() ? mXAxis.getGranularity() : 1f;
        if (step <= 0f) {
            step = 1f;
        }
        float minStep = visibleRange / mXAxis.getLabelCount();
        if (minStep > step) {
            step = (float) Math.ceil(minStep / step) * step;
        }
        return step;
    }

    private List<Float> xLabelValues(float visibleMin, float visibleMax) {
        List<Float> values = new ArrayList<>();
        float step = xLabelStep(visibleMax - visibleMin);
        float eps = step / 1000f;
        float lo = Math.max(visibleMin, mXAxis.getAxisMinimum());
        float hi = Math.min(visibleMax, mXAxis.getAxisMaximum());
        long first = (long) Math.ceil((lo - eps) / step);
        for (long i = first; i * step <= hi + eps; i++) {
            values.add(i * step);
            if (values.size() > 1000) {
                break;
            }
        }
        return values;
    }

    private void drawGridLines(Canvas canvas, float visibleMin, float visibleMax) {
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
            for (float x : xLabelValues(visibleMin, visibleMax)) {
                float px = toPixelX(x, visibleMin);
                canvas.drawLine(px, mViewPortHandler.contentTop(), px,
                        mViewPortHandler.contentBottom(), mPaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                mPaint.setStrokeWidth(dp(axis.getGridLineWidth()));
                for (float y : yLabelValues(axis)) {
                    float py = toPixelY(y, axis);
                    canvas.drawLine(mViewPortHandler.contentLeft(), py,
                            mViewPortHandler.contentRight(), py, mPaint);
                }
            }
        }
    }

    private void drawAxes(Canvas canvas, float visibleMin, float visibleMax) {
        // y axes: line at the content edge, labels outside it
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            float edge = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
            if (axis.isDrawAxisLineEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(axis.getAxisLineColor());
                mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
                canvas.drawLine(edge, mViewPortHandler.contentTop(), edge,
                        mViewPortHandler.contentBottom(), mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mTextPaint.setTextSize(dp(axis.getTextSize()));
                mTextPaint.setColor(axis.getTextColor());
                mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float tx = left ? edge - dp(4f) : edge + dp(4f);
                for (float y : yLabelValues(axis)) {
                    String label = axis.getValueFormatter().getFormattedValue(y, axis);
                    if (label != null && !label.isEmpty()) {
                        canvas.drawText(label, tx, toPixelY(y, axis) + dp(axis.getTextSize()) / 3f,
                                mTextPaint);
                    }
                }
            }
        }

        if (!mXAxis.isEnabled()) {
            return;
        }
        XAxis.XAxisPosition pos = mXAxis.getPosition();
        boolean bottom = pos != XAxis.XAxisPosition.TOP && pos != XAxis.XAxisPosition.TOP_INSIDE;
        boolean top = pos != XAxis.XAxisPosition.BOTTOM && pos != XAxis.XAxisPosition.BOTTOM_INSIDE;
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            if (bottom) {
                canvas.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                        mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mPaint);
            }
            if (top) {
                canvas.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                        mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mPaint);
            }
        }
        if (!mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        float textSize = dp(mXAxis.getTextSize());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        IAxisValueFormatter formatter = mXAxis.getValueFormatter();
        for (float x : xLabelValues(visibleMin, visibleMax)) {
            String label = formatter.getFormattedValue(x, mXAxis);
            if (label == null || label.isEmpty()) {
                continue;
            }
            float px = toPixelX(x, visibleMin);
            if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                canvas.drawText(label, px, mViewPortHandler.contentBottom() + dp(4f) + textSize, mTextPaint);
            }
            if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                canvas.drawText(label, px, mViewPortHandler.contentTop() - dp(4f), mTextPaint);
            }
            if (pos == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                canvas.drawText(label, px, mViewPortHandler.contentBottom() - dp(4f), mTextPaint);
            }
            if (pos == XAxis.XAxisPosition.TOP_INSIDE) {
                canvas.drawText(label, px, mViewPortHandler.contentTop() + dp(4f) + textSize, mTextPaint);
            }
        }
    }

    private void drawBars(Canvas canvas, BarData barData, float visibleMin, float visibleMax) {
        float half = barData.getBarWidth() / 2f;
        List<IBarDataSet> sets = barData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            YAxis axis = axisOf(set);
            float base = Math.max(axis.getAxisMinimum(), Math.min(axis.getAxisMaximum(), 0f));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e == null || e.getX() + half < visibleMin || e.getX() - half > visibleMax) {
                    continue;
                }
                float left = toPixelX(e.getX() - half, visibleMin);
                float right = toPixelX(e.getX() + half, visibleMin);
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(set.getBarShadowColor());
                    mRect.set(left, mViewPortHandler.contentTop(), right, mViewPortHandler.contentBottom());
                    canvas.drawRect(mRect, mPaint);
                }
                float yTop = toPixelY(Math.max(e.getY(), base), axis);
                float yBottom = toPixelY(Math.min(e.getY(), base), axis);
                yTop = Math.max(yTop, mViewPortHandler.contentTop());
                yBottom = Math.min(yBottom, mViewPortHandler.contentBottom());
                if (yBottom > yTop) {
                    mPaint.setColor(set.getColor());
                    mRect.set(left, yTop, right, yBottom);
                    canvas.drawRect(mRect, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    boolean negative = e.getY() < base;
                    drawValue(canvas, set, s, e, (left + right) / 2f,
                            negative ? yBottom + dp(set.getValueTextSize()) + dp(2f) : yTop - dp(4f));
                }
            }
        }
    }

    private void drawLines(Canvas canvas, LineData lineData, float visibleMin, float visibleMax) {
        List<ILineDataSet> sets = lineData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            YAxis axis = axisOf(set);
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = toPixelX(e.getX(), visibleMin);
                ys[i] = toPixelY(e.getY(), axis);
            }

            if (n > 1) {
                buildPath(set, xs, ys);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setColor(set.getColor());
                mPaint.setStrokeWidth(dp(set.getLineWidth()));
                canvas.save();
                canvas.clipRect(mViewPortHandler.getContentRect());
                canvas.drawPath(mPath, mPaint);
                canvas.restore();
            }

            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < visibleMin || e.getX() > visibleMax) {
                    continue;
                }
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor());
                    canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    float lift = set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0f;
                    drawValue(canvas, set, s, e, xs[i], ys[i] - lift - dp(5f));
                }
            }
        }
    }

    /** Fills mPath with the line of the set through the pixel points, in the set's mode. */
    private void buildPath(ILineDataSet set, float[] xs, float[] ys) {
        int n = xs.length;
        mPath.reset();
        mPath.moveTo(xs[0], ys[0]);
        LineDataSet.Mode mode = set.getMode();
        for (int j = 1; j < n; j++) {
            if (mode == LineDataSet.Mode.STEPPED) {
                mPath.lineTo(xs[j], ys[j - 1]);
                mPath.lineTo(xs[j], ys[j]);
            } else if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
                float intensity = set.getCubicIntensity();
                int prevPrev = Math.max(j - 2, 0);
                int prev = j - 1;
                int next = Math.min(j + 1, n - 1);
                float prevDx = (xs[j] - xs[prevPrev]) * intensity;
                float prevDy = (ys[j] - ys[prevPrev]) * intensity;
                float curDx = (xs[next] - xs[prev]) * intensity;
                float curDy = (ys[next] - ys[prev]) * intensity;
                mPath.cubicTo(xs[prev] + prevDx, ys[prev] + prevDy,
                        xs[j] - curDx, ys[j] - curDy, xs[j], ys[j]);
            } else if (mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = xs[j - 1] + (xs[j] - xs[j - 1]) / 2f;
                mPath.cubicTo(midX, ys[j - 1], midX, ys[j], xs[j], ys[j]);
            } else {
                mPath.lineTo(xs[j], ys[j]);
            }
        }
    }

    private void drawValue(Canvas canvas, IDataSet<?> set, int dataSetIndex, Entry e, float x, float y) {
        IValueFormatter formatter = set.getValueFormatter();
        String text = formatter.getFormattedValue(e.getY(), e, dataSetIndex, mViewPortHandler);
        if (text == null || text.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, mTextPaint);
    }

    private List<LegendEntry> legendEntries() {
        if (mLegend.isLegendCustom()) {
            return mLegend.getCustomEntries();
        }
        List<LegendEntry> entries = new ArrayList<>();
        if (mData.getBarData() != null) {
            for (IBarDataSet set : mData.getBarData().getDataSets()) {
                addLegendEntry(entries, set);
            }
        }
        if (mData.getLineData() != null) {
            for (ILineDataSet set : mData.getLineData().getDataSets()) {
                addLegendEntry(entries, set);
            }
        }
        return entries;
    }

    private static void addLegendEntry(List<LegendEntry> entries, IDataSet<?> set) {
        if (set.getLabel() != null && !set.getLabel().isEmpty()) {
            entries.add(new LegendEntry(set.getLabel(), set.getColor()));
        }
    }

    private float legendRowHeight() {
        return Math.max(dp(mLegend.getTextSize()), dp(mLegend.getFormSize())) + dp(4f);
    }

    private float legendEntryWidth(LegendEntry entry) {
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        String label = entry.label != null ? entry.label : "";
        return dp(mLegend.getFormSize()) + dp(4f) + mTextPaint.measureText(label) + dp(12f);
    }

    /** Splits the entries into rows that fit the view width. */
    private List<List<LegendEntry>> layoutLegend(List<LegendEntry> entries, int width) {
        List<List<LegendEntry>> rows = new ArrayList<>();
        if (!mLegend.isEnabled() || entries.isEmpty()) {
            return rows;
        }
        float available = width - dp(16f);
        List<LegendEntry> row = new ArrayList<>();
        float used = 0f;
        for (LegendEntry entry : entries) {
            float w = legendEntryWidth(entry);
            if (!row.isEmpty() && used + w > available) {
                rows.add(row);
                row = new ArrayList<>();
                used = 0f;
            }
            row.add(entry);
            used += w;
        }
        rows.add(row);
        return rows;
    }

    private void drawLegend(Canvas canvas, List<List<LegendEntry>> rows, int height) {
        if (rows.isEmpty()) {
            return;
        }
        float rowHeight = legendRowHeight();
        float formSize = dp(mLegend.getFormSize());
        float textSize = dp(mLegend.getTextSize());
        float y = height - dp(8f) - rows.size() * rowHeight;
        for (List<LegendEntry> row : rows) {
            float x = dp(8f);
            float centerY = y + rowHeight / 2f;
            for (LegendEntry entry : row) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(entry.formColor);
                canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mPaint);
                mTextPaint.setTextSize(textSize);
                mTextPaint.setColor(mLegend.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                String label = entry.label != null ? entry.label : "";
                canvas.drawText(label, x + formSize + dp(4f), centerY + textSize / 3f, mTextPaint);
                x += legendEntryWidth(entry);
            }
            y += rowHeight;
        }
    }

    private void drawDescription(Canvas canvas, int width, int height) {
        if (!mDescription.isEnabled()) {
            return;
        }
        mTextPaint.setTextSize(dp(mDescription.getTextSize()));
        mTextPaint.setColor(mDescription.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), width - dp(8f), height - dp(8f), mTextPaint);
    }

    // endregion

    // region touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        boolean scrollable = xRange() > visibleXRange();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mDragged = false;
                if (scrollable) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastTouchX;
                mLastTouchX = event.getX();
                if (Math.abs(dx) > 0f) {
                    mDragged = true;
                }
                if (scrollable && mViewPortHandler.contentWidth() > 0f) {
                    mXOffset -= dx / mViewPortHandler.contentWidth() * visibleXRange();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragged) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // endregion
}
