/*
 * Stand-in for the month picker library com.kal.rackmonthpicker, which no registry serves here;
 * see RackMonthPicker.
 */
package com.kal.rackmonthpicker.listener;

/**
 * Receives the picked month: month 0-based, the first and last day of that month, the year and
 * the month's name.
 */
public interface DateMonthDialogListener {
    void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel);
}
