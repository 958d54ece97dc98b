package com.zenbetix.homesmartscale.calendar;

import org.joda.time.DateTime;

/**
 * Told which day was tapped in a HorizontalPicker.
 */
public interface DatePickerListener {
    void onDateSelected(DateTime dateSelected);
}
