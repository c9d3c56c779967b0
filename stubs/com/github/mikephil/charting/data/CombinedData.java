/*
 * Stand-in for the MPAndroidChart 3.0.x library (com.github.PhilJay:MPAndroidChart is not served
 * by the registry): the line and bar data of a CombinedChart (either may be null).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class CombinedData {

    private LineData mLineData;
    private BarData mBarData;

    public CombinedData() {
    }

    public void setData(LineData data) {
        mLineData = data;
    }

    public void setData(BarData data) {
        mBarData = data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    /** The non-null parts. */
    public List<ChartData<?>> getAllData() {
        List<ChartData<?>> data = new ArrayList<>();
        if (mLineData != null) {
            data.add(mLineData);
        }
        if (mBarData != null) {
            data.add(mBarData);
        }
        return data;
    }

    public int getEntryCount() {
        int count = 0;
        for (ChartData<?> data : getAllData()) {
            count += data.getEntryCount();
        }
        return count;
    }

    /** Smallest x of all entries; bars count with their half width. */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        if (mLineData != null) {
            min = Math.min(min, mLineData.getXMin());
        }
        if (mBarData != null && mBarData.getEntryCount() > 0) {
            min = Math.min(min, mBarData.getXMin() - mBarData.getBarWidth() / 2f);
        }
        return min;
    }

    /** Largest x of all entries; bars count with their half width. */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        if (mLineData != null) {
            max = Math.max(max, mLineData.getXMax());
        }
        if (mBarData != null && mBarData.getEntryCount() > 0) {
            max = Math.max(max, mBarData.getXMax() + mBarData.getBarWidth() / 2f);
        }
        return max;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (ChartData<?> data : getAllData()) {
            min = Math.min(min, data.getYMin(axis));
        }
        return min;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (ChartData<?> data : getAllData()) {
            max = Math.max(max, data.getYMax(axis));
        }
        return max;
    }
}
