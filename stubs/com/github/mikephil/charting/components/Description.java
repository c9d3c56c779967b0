/*
 * Stand-in for the MPAndroidChart 3.0.x library (com.github.PhilJay:MPAndroidChart is not served
 * by the registry): the description text drawn in the bottom right corner of the chart.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private final String text = "Description Label";

    public Description() {
        mTextSize = 8f;
    }

    public String getText() {
        return text;
    }
}
