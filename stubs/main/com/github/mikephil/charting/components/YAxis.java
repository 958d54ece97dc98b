// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting.components.YAxis), which is not
// served: a value axis, its range settings and its limit lines.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {

    private boolean startAtZero = true;
    private float axisMinValue = Float.NaN;
    private float axisMaxValue = Float.NaN;
    private final List<LimitLine> limitLines = new ArrayList<LimitLine>();

    /**
     * When set, the axis range reaches down (or up) to zero whatever the values are.
     */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }

    /**
     * A fixed bottom of the axis range, in place of one taken from the values.
     */
    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    /**
     * A fixed top of the axis range, in place of one taken from the values.
     */
    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
