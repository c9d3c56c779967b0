/*
 * Stand-in for the MPAndroidChart 3.0.x library (com.github.PhilJay:MPAndroidChart is not served
 * by the registry): the legend below the chart. Its entries are the custom ones when setCustom was called,
 * else one per data set that has a label.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Legend extends ComponentBase {

    private List<LegendEntry> mCustomEntries = Collections.emptyList();
    private boolean mIsLegendCustom = false;
    private float mFormSize = 8f;

    /** Uses these entries instead of those made from the data sets. */
    public void setCustom(LegendEntry[] entries) {
        mCustomEntries = new ArrayList<>(Arrays.asList(entries));
        mIsLegendCustom = true;
    }

    /** Goes back to the entries made from the data sets. */
    public void resetCustom() {
        mIsLegendCustom = false;
    }

    public boolean isLegendCustom() {
        return mIsLegendCustom;
    }

    public List<LegendEntry> getCustomEntries() {
        return mCustomEntries;
    }

    /** Size of the coloured square in dp. */
    public float getFormSize() {
        return mFormSize;
    }
}
