/*
 * Stand-in for the MPAndroidChart 3.0.x library (com.github.PhilJay:MPAndroidChart is not served
 * by the registry): formats the labels of an axis.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    /** The label for the axis value (an x value for the x axis, a y value for a y axis). */
    String getFormattedValue(float value, AxisBase axis);
}
