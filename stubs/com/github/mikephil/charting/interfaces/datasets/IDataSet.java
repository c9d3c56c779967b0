/*
 * Stand-in for the MPAndroidChart 3.0.x library (com.github.PhilJay:MPAndroidChart is not served
 * by the registry): what a chart reads from a data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    String getLabel();

    int getColor();

    boolean isDrawValuesEnabled();

    /** The set formatter, else a plain number formatter. */
    IValueFormatter getValueFormatter();

    /** Text size of the value labels in dp. */
    float getValueTextSize();

    int getValueTextColor();

    YAxis.AxisDependency getAxisDependency();
}
