/*
 * Stand-in for the MPAndroidChart 3.0.x library (com.github.PhilJay:MPAndroidChart is not served
 * by the registry): the bar data sets of a chart and the bar width (in x units).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData() {
        super();
    }

    public BarData(IBarDataSet... dataSets) {
        super(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    /** Width of each bar in x units (1 is the distance between two whole x values). */
    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /** Bars grow from 0, so 0 belongs to the range of an axis that has bars. */
    @Override
    public float getYMin(YAxis.AxisDependency axis) {
        float min = super.getYMin(axis);
        return min == Float.MAX_VALUE ? min : Math.min(0f, min);
    }

    @Override
    public float getYMax(YAxis.AxisDependency axis) {
        float max = super.getYMax(axis);
        return max == -Float.MAX_VALUE ? max : Math.max(0f, max);
    }
}
