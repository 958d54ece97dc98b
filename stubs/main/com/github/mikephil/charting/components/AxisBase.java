// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting.components.AxisBase), which is not
// served: the settings both chart axes share.
package com.github.mikephil.charting.components;

/**
 * Only the grid line switch is kept; MPAndroidChart's AxisBase also sets grid and axis line
 * colours and widths.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
