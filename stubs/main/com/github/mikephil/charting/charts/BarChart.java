// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting.charts.BarChart), which is not
// served: a View that draws one data set as bars on its canvas, with the left and right value
// axes, the x labels, grid lines, the left axis's limit lines, the legend and the description as
// set. It has no touch gestures and no animation: it draws its final state at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {

    private static final int Y_LABEL_COUNT = 6;

    private BarData data;
    private String description = "";
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private boolean drawGridBackground = true;
    private boolean drawValueAboveBar = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /**
     * Text drawn at the bottom right; empty draws none.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /**
     * This chart reacts to no touch, so the touch settings below have nothing to switch.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * The chart is not animated: it is redrawn in its final state.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetByIndex(0) == null) {
            return;
        }
        // Only the first data set is drawn, both as bars and in the legend; MPAndroidChart's
        // BarChart draws every data set in the BarData.
        BarDataSet dataSet = data.getDataSetByIndex(0);
        List<String> xVals = data.getXVals();
        float dp = getResources().getDisplayMetrics().density;
        float pad = 8 * dp;

        float[] leftRange = range(axisLeft, dataSet);
        float[] rightRange = range(axisRight, dataSet);
        paint.setTextSize(axisLeft.getTextSize() * dp);
        float leftLabels = axisLeft.isEnabled() ? widestLabel(leftRange) + 4 * dp : 0;
        paint.setTextSize(axisRight.getTextSize() * dp);
        float rightLabels = axisRight.isEnabled() ? widestLabel(rightRange) + 4 * dp : 0;
        float xLabelHeight = xAxis.isEnabled() ? xAxis.getTextSize() * dp + 4 * dp : 0;
        float legendHeight = legend.isEnabled() ? legend.getTextSize() * dp + 4 * dp : 0;
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;

        float left = pad + leftLabels;
        float right = getWidth() - pad - rightLabels;
        float top = pad + (xAtBottom ? 0 : xLabelHeight);
        float bottom = getHeight() - pad - legendHeight - (xAtBottom ? xLabelHeight : 0);
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        drawYAxis(canvas, axisLeft, leftRange, left, right, top, bottom, true, dp);
        drawYAxis(canvas, axisRight, rightRange, left, right, top, bottom, false, dp);

        // Each x label gets an equal slot; a bar stands in the middle of its label's slot.
        int slots = Math.max(1, xVals.size());
        float slot = (right - left) / slots;
        if (xAxis.isEnabled()) {
            paint.setTextSize(xAxis.getTextSize() * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            float widest = 0;
            for (String xVal : xVals) {
                widest = Math.max(widest, paint.measureText(xVal == null ? "" : xVal));
            }
            // Labels that would overlap are thinned out to every n-th one.
            int step = Math.max(1, (int) Math.ceil((widest + 4 * dp) / slot));
            float y = xAtBottom ? bottom + xLabelHeight - 2 * dp : top - 4 * dp;
            for (int i = 0; i < xVals.size(); i++) {
                float x = left + slot * (i + 0.5f);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.GRAY);
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                if (i % step == 0 && xVals.get(i) != null) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(xVals.get(i), x, y, paint);
                }
            }
            paint.setColor(Color.GRAY);
            canvas.drawLine(left, xAtBottom ? bottom : top, right, xAtBottom ? bottom : top, paint);
        }

        // Bars rise from zero and are cut off at the edges of the plot area.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        float barWidth = slot * (1 - dataSet.getBarSpacePercent() / 100f);
        float zero = toY(0, leftRange, top, bottom);
        paint.setTextSize(10 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        for (BarEntry entry : dataSet.getYVals()) {
            float x = left + slot * (entry.getXIndex() + 0.5f);
            float y = toY(entry.getVal(), leftRange, top, bottom);
            paint.setColor(dataSet.getColor());
            canvas.drawRect(x - barWidth / 2, Math.min(y, zero), x + barWidth / 2, Math.max(y, zero), paint);
            if (dataSet.isDrawValuesEnabled()) {
                paint.setColor(Color.BLACK);
                float textY = drawValueAboveBar ? y - 3 * dp : y + 12 * dp;
                canvas.drawText(format(entry.getVal()), x, textY, paint);
            }
        }
        canvas.restore();

        // Only the left axis's limit lines are drawn; MPAndroidChart also draws the ones added to
        // the right axis.
        for (LimitLine limitLine : axisLeft.getLimitLines()) {
            if (limitLine.isEnabled()) {
                drawLimitLine(canvas, limitLine, toY(limitLine.getLimit(), leftRange, top, bottom), left, right, dp);
            }
        }

        paint.setStyle(Paint.Style.FILL);
        if (legend.isEnabled()) {
            float size = legend.getTextSize() * dp;
            float y = getHeight() - pad;
            paint.setColor(dataSet.getColor());
            canvas.drawRect(pad, y - size, pad + size, y, paint);
            paint.setColor(legend.getTextColor());
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(dataSet.getLabel() == null ? "" : dataSet.getLabel(), pad + size + 4 * dp, y, paint);
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(9 * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
        }
    }

    /**
     * The bottom and top of an axis: the fixed values where set, else the lowest and highest bar,
     * stretched to zero when the axis starts at zero.
     */
    private float[] range(YAxis axis, BarDataSet dataSet) {
        // No headroom is added above or below the bars; MPAndroidChart's YAxis adds 10 percent of
        // the range at the top and the bottom by default.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (BarEntry entry : dataSet.getYVals()) {
            min = Math.min(min, entry.getVal());
            max = Math.max(max, entry.getVal());
        }
        if (dataSet.getYVals().isEmpty()) {
            min = 0;
            max = 0;
        }
        if (axis.isStartAtZero()) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        if (!Float.isNaN(axis.getAxisMinValue())) {
            min = axis.getAxisMinValue();
        }
        if (!Float.isNaN(axis.getAxisMaxValue())) {
            max = axis.getAxisMaxValue();
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[] {min, max};
    }

    private float toY(float value, float[] range, float top, float bottom) {
        return bottom - (value - range[0]) / (range[1] - range[0]) * (bottom - top);
    }

    private float widestLabel(float[] range) {
        float widest = 0;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            widest = Math.max(widest, paint.measureText(format(labelValue(range, i))));
        }
        return widest;
    }

    private float labelValue(float[] range, int i) {
        // Labels split the range into five equal steps and are not rounded to tidy intervals as
        // MPAndroidChart rounds them: a range of 0 to 7 gives 0, 1.4, 2.8, 4.2, 5.6 and 7.
        return range[0] + (range[1] - range[0]) * i / (Y_LABEL_COUNT - 1);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, float left, float right,
                           float top, float bottom, boolean onLeft, float dp) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setTextSize(axis.getTextSize() * dp);
        paint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = labelValue(range, i);
            float y = toY(value, range, top, bottom);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(axis.getTextColor());
            canvas.drawText(format(value), onLeft ? left - 4 * dp : right + 4 * dp, y + paint.getTextSize() / 3, paint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(onLeft ? left : right, top, onLeft ? left : right, bottom, paint);
    }

    private void drawLimitLine(Canvas canvas, LimitLine limitLine, float y, float left, float right, float dp) {
        Path path = new Path();
        path.moveTo(left, y);
        path.lineTo(right, y);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(limitLine.getLineWidth() * dp);
        paint.setColor(limitLine.getLineColor());
        paint.setPathEffect(limitLine.getDashPathEffect());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);

        String label = limitLine.getLabel();
        if (label == null || label.isEmpty()) {
            return;
        }
        LimitLine.LimitLabelPosition position = limitLine.getLabelPosition();
        boolean onRight = position == LimitLine.LimitLabelPosition.RIGHT_TOP
                || position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
        boolean above = position == LimitLine.LimitLabelPosition.LEFT_TOP
                || position == LimitLine.LimitLabelPosition.RIGHT_TOP;
        paint.setTextSize(limitLine.getTextSize() * dp);
        paint.setColor(limitLine.getTextColor());
        paint.setTextAlign(onRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float offset = 4 * dp + limitLine.getLineWidth() * dp;
        canvas.drawText(label, onRight ? right - 4 * dp : left + 4 * dp,
                above ? y - offset : y + offset + paint.getTextSize(), paint);
    }

    /**
     * Whole values without decimals, others with one.
     */
    private static String format(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
