// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting.data.BarEntry), which is not served:
// one bar, its value and the index of its x label.
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
