/*
 * A title-less dialog built from dialog_date_picker that sends its OK and Cancel clicks to an
 * OnDateSetListener.
 */
package com.zenbetix.homesmartscale.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.zenbetix.homesmartscale.R;

import java.util.Calendar;

/**
 * A date picker opened on the given date. OK reports the picked date, Cancel reports a cancel;
 * the listener decides whether to dismiss.
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(Dialog dialog, Calendar calendar);

        void onCancel(Dialog dialog);
    }

    public DatePickerDialog(Context context, Calendar initial, final OnDateSetListener listener) {
        super(context);
        // This must come before setContentView; requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);

        final DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
        // Months are 0-based in both Calendar and DatePicker, so the values pass straight through;
        // with a null listener, scrolling the picker reports nothing.
        datePicker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH), null);

        findViewById(R.id.btn_date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new Calendar keeps the current time of day; only the year, month and day
                // come from the picker.
                Calendar picked = Calendar.getInstance();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                listener.onDateSet(DatePickerDialog.this, picked);
            }
        });
        findViewById(R.id.btn_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(DatePickerDialog.this);
            }
        });
    }
}
