/*
 * Stand-in for the month picker library com.kal.rackmonthpicker, which no registry serves here: a
 * small working replacement with the members the app calls. show() opens a dialog with a month and
 * a year wheel; OK reports the picked month, cancel reports the dialog.
 */
package com.kal.rackmonthpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class RackMonthPicker {

    private final Context mContext;
    private Locale mLocale = Locale.getDefault();
    private DateMonthDialogListener mPositiveListener;
    private OnCancelMonthDialogListener mNegativeListener;

    public RackMonthPicker(Context context) {
        mContext = context;
    }

    public RackMonthPicker setLocale(Locale locale) {
        mLocale = locale;
        return this;
    }

    public RackMonthPicker setPositiveButton(DateMonthDialogListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public RackMonthPicker setNegativeButton(OnCancelMonthDialogListener listener) {
        mNegativeListener = listener;
        return this;
    }

    /**
     * Opens on the current month; the years run from ten years back to this one.
     */
    public void show() {
        Calendar today = Calendar.getInstance();
        final String[] monthNames = new DateFormatSymbols(mLocale).getMonths();
        final NumberPicker monthPicker = new NumberPicker(mContext);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(Arrays.copyOf(monthNames, 12));
        monthPicker.setValue(today.get(Calendar.MONTH));
        final NumberPicker yearPicker = new NumberPicker(mContext);
        yearPicker.setMinValue(today.get(Calendar.YEAR) - 10);
        yearPicker.setMaxValue(today.get(Calendar.YEAR));
        yearPicker.setValue(today.get(Calendar.YEAR));

        LinearLayout layout = new LinearLayout(mContext);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(mContext)
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(yearPicker.getValue(), monthPicker.getValue(), 1);
                        if (mPositiveListener != null) {
                            mPositiveListener.onDateMonth(monthPicker.getValue(), 1,
                                    picked.getActualMaximum(Calendar.DAY_OF_MONTH),
                                    yearPicker.getValue(), monthNames[monthPicker.getValue()]);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (mNegativeListener != null) {
                            mNegativeListener.onCancel(dialog[0]);
                        }
                    }
                })
                .create();
        dialog[0].show();
    }
}
