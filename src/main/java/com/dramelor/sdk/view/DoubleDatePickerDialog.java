/*
 * Puts two DatePickers, one above the other, in the dialog, both starting at the same given date.
 * On OK, both pickers and their year, month and day values go to the listener; Cancel only
 * dismisses. The month and day fields are hidden by looking up the platform's own view ids by
 * name, so hiding depends on the picker exposing views with those names.
 */
package com.dramelor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/** A dialog picking a start and an end date (or only years, or years and months). */
public class DoubleDatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }

    private final DatePicker startPicker;
    private final DatePicker endPicker;

    /** Years, months and days, or only months and years (isDayVisible false). */
    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
                                  int dayOfMonth, boolean isDayVisible, int titleRes) {
        // Month is always shown through this constructor; only the day can be hidden.
        this(context, theme, listener, year, monthOfYear, dayOfMonth, true, isDayVisible, titleRes);
    }

    public DoubleDatePickerDialog(Context context, int theme, final OnDateSetListener listener, int year, int monthOfYear,
                                  int dayOfMonth, boolean isMonthVisible, boolean isDayVisible, int titleRes) {
        super(context, theme);
        setTitle(titleRes);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        startPicker = picker(context, year, monthOfYear, dayOfMonth, isMonthVisible, isDayVisible);
        endPicker = picker(context, year, monthOfYear, dayOfMonth, isMonthVisible, isDayVisible);
        layout.addView(startPicker);
        layout.addView(endPicker);
        setView(layout);
        // clearFocus comes first so a value still being typed into a field is committed before the
        // getters read it.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            startPicker.clearFocus();
            endPicker.clearFocus();
            if (listener != null) {
                // Months come zero-based, as DatePicker reports them, so March arrives as 2.
                // Nothing here orders the two dates, so an end before the start is passed on as
                // is.
                listener.onDateSet(startPicker, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                        endPicker, endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dismiss());
    }

    private static DatePicker picker(Context context, int year, int month, int day, boolean monthVisible, boolean dayVisible) {
        DatePicker picker = new DatePicker(context);
        // Turns off the calendar view so only the year, month and day fields are shown.
        picker.setCalendarViewShown(false);
        // No change listener; values are read only when OK is pressed.
        picker.init(year, month, day, null);
        hide(picker, "month", monthVisible);
        hide(picker, "day", dayVisible);
        return picker;
    }

    /** Hides the spinner of one field of the platform's date picker. */
    private static void hide(DatePicker picker, String field, boolean visible) {
        if (visible) {
            return;
        }
        // getIdentifier returns 0 when no such platform id exists, and findViewById may still
        // return null, so in either case the field stays visible.
        int id = picker.getResources().getIdentifier(field, "id", "android");
        View spinner = id == 0 ? null : picker.findViewById(id);
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }
}
