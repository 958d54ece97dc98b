// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting.components.Legend), which is not
// served: the colour key of a chart's data set, shown while enabled.
package com.github.mikephil.charting.components;

/**
 * MPAndroidChart's form, position and spacing settings are absent.
 */
public class Legend extends ComponentBase {
}
