package com.soltanor.bpht.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Date picker that never allows a date earlier than three days from now.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 is computed in int arithmetic, which fits below
     * Integer.MAX_VALUE before widening to long.
     */
    public static final long THREE_DAYS_IN_MILLISECONDS = 3 * 24 * 60 * 60 * 1000;
    private static final String KEY_ARG_CALENDAR = "KEY_ARG_CALENDAR";

    private DatePickerDialog.OnDateSetListener mCallback;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener callback,
            Calendar selectedDate) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setCallback(callback);

        Bundle args = new Bundle();
        args.putSerializable(KEY_ARG_CALENDAR, selectedDate);
        fragment.setArguments(args);

        return fragment;
    }

    public void setCallback(DatePickerDialog.OnDateSetListener callback) {
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The earliest selectable date is three days from now; it is also the default
        long minDateMillis = System.currentTimeMillis() + THREE_DAYS_IN_MILLISECONDS;

        Calendar selectedDate;
        if (getArguments() != null && getArguments().containsKey(KEY_ARG_CALENDAR)) {
            selectedDate = (Calendar) getArguments().getSerializable(KEY_ARG_CALENDAR);
        } else {
            selectedDate = Calendar.getInstance();
            selectedDate.setTimeInMillis(minDateMillis);
            // Only year, month and day of this default reach the dialog below.
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);
        }

        if (mCallback == null && getTargetFragment() instanceof DatePickerDialog.OnDateSetListener) {
            mCallback = (DatePickerDialog.OnDateSetListener) getTargetFragment();
        } else if (mCallback == null && getActivity() instanceof DatePickerDialog.OnDateSetListener) {
            mCallback = (DatePickerDialog.OnDateSetListener) getActivity();
        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), mCallback,
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH));

        // The minimum applies to passed-in dates as well as the default, and is measured from when
        // the dialog is created. It is the start of that day: the picker's calendar view throws
        // when the selected day's time is earlier than a minimum on the same day.
        Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(minDateMillis);
        minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        minDate.set(Calendar.MILLISECOND, 0);
        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

        return dialog;
    }
}
