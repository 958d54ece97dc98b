// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting.data.BarData), which is not served:
// the x labels of a bar chart and its one data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    /**
     * The data set at the index, or null when there is none (this data holds one, at index 0).
     */
    public BarDataSet getDataSetByIndex(int index) {
        return index == 0 ? dataSet : null;
    }
}
