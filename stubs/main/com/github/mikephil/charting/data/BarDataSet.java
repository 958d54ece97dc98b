// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting.data.BarDataSet), which is not
// served: the bars of one series with their colour, spacing and value-label setting.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> yVals;
    private final String label;
    private float barSpacePercent = 15f;
    private boolean drawValues = true;
    private int color = Color.rgb(140, 234, 255);

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<BarEntry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The gap between bars, as a percentage of the width each x label gets.
     */
    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
