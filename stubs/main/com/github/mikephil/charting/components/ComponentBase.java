// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting.components.ComponentBase), which is
// not served: the shared settings of the chart's axes, legend and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The size of this component's text, in dp.
     */
    public void setTextSize(float size) {
        // Any size is kept as given; MPAndroidChart clamps it to between 6 and 24 dp.
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
