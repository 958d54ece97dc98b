/*
 * Builds a scrollable row of tappable day cells when init runs and highlights one cell at a time.
 * The setters only store values, so days, offset and listener must be set before init. setDate
 * needs init first, because it reads the strip and the first day that init creates. Tapping a cell
 * selects it and calls the listener; setDate only selects.
 */
package com.zenbetix.homesmartscale.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * A horizontal strip of day cells (weekday and day of month). It starts offset days before
 * today and shows days cells; tapping a cell selects it and tells the listener.
 */
public class HorizontalPicker extends LinearLayout {

    private DatePickerListener listener;
    private int days;
    private int offset;
    private DateTime firstDay;
    private HorizontalScrollView scrollView;
    private LinearLayout dayStrip;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalPicker setListener(DatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public HorizontalPicker setDays(int days) {
        this.days = days;
        return this;
    }

    public HorizontalPicker setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    // Builds the cells. Each day keeps the current time of day, so days differ by whole days.
    public void init() {
        // Clears any earlier strip, so calling init again rebuilds the cells from the current
        // settings.
        removeAllViews();
        scrollView = new HorizontalScrollView(getContext());
        dayStrip = new LinearLayout(getContext());
        dayStrip.setOrientation(HORIZONTAL);
        scrollView.addView(dayStrip);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 12 dp in pixels: at density 2.0 that is 24 px on each side and 12 px above and below.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        firstDay = new DateTime().minusDays(offset);
        for (int i = 0; i < days; i++) {
            final DateTime day = firstDay.plusDays(i);
            TextView cell = new TextView(getContext());
            // The weekday abbreviation in the default locale above the day of the month, such as
            // "Mon" over "5".
            cell.setText(day.toString("EEE") + "\n" + day.getDayOfMonth());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding / 2, padding, padding / 2);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(day);
                    if (listener != null) {
                        listener.onDateSelected(day);
                    }
                }
            });
            dayStrip.addView(cell);
        }
    }

    // Marks the day selected and scrolls it into view; the listener is not called, as the
    // screens load the current day themselves.
    public void setDate(DateTime date) {
        select(date);
    }

    private void select(DateTime date) {
        // The index counts calendar days from the first cell and ignores the time of day; with
        // offset 3, today is index 3, the fourth cell.
        int index = Days.daysBetween(firstDay.toLocalDate(), date.toLocalDate()).getDays();
        for (int i = 0; i < dayStrip.getChildCount(); i++) {
            View cell = dayStrip.getChildAt(i);
            // A date outside the strip gives an index that matches no cell, so every cell is
            // cleared.
            cell.setSelected(i == index);
            cell.setBackgroundColor(i == index ? Color.LTGRAY : Color.TRANSPARENT);
        }
        if (index >= 0 && index < dayStrip.getChildCount()) {
            final View cell = dayStrip.getChildAt(index);
            // Posted so the scroll uses the cell's position after layout; before layout, getLeft
            // would still return 0.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(cell.getLeft(), 0);
                }
            });
        }
    }
}
