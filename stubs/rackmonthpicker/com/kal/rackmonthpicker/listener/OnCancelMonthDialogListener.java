/*
 * Stand-in for the month picker library com.kal.rackmonthpicker, which no registry serves here;
 * see RackMonthPicker.
 */
package com.kal.rackmonthpicker.listener;

import androidx.appcompat.app.AlertDialog;

/**
 * Told when the month picker is cancelled.
 */
public interface OnCancelMonthDialogListener {
    void onCancel(AlertDialog dialog);
}
