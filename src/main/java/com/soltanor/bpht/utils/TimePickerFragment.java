package com.soltanor.bpht.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Time picker whose default is the current clock time three days ahead.
 */
public class TimePickerFragment extends DialogFragment {

    private static final String KEY_ARG_CALENDAR = "KEY_ARG_CALENDAR";

    private TimePickerDialog.OnTimeSetListener mCallback;

    public static TimePickerFragment newInstance(TimePickerDialog.OnTimeSetListener callback,
            Calendar selectedTime) {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setCallback(callback);

        Bundle args = new Bundle();
        args.putSerializable(KEY_ARG_CALENDAR, selectedTime);
        fragment.setArguments(args);

        return fragment;
    }

    public void setCallback(TimePickerDialog.OnTimeSetListener callback) {
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a given time, default to three days from now
        long minDateMillis = System.currentTimeMillis() + DatePickerFragment.THREE_DAYS_IN_MILLISECONDS;

        Calendar selectedTime;
        if (getArguments() != null && getArguments().containsKey(KEY_ARG_CALENDAR)) {
            selectedTime = (Calendar) getArguments().getSerializable(KEY_ARG_CALENDAR);
        } else {
            selectedTime = Calendar.getInstance();
            selectedTime.setTimeInMillis(minDateMillis);
            selectedTime.set(Calendar.SECOND, 0);
            selectedTime.set(Calendar.MILLISECOND, 0);
        }

        if (mCallback == null && getTargetFragment() instanceof TimePickerDialog.OnTimeSetListener) {
            mCallback = (TimePickerDialog.OnTimeSetListener) getTargetFragment();
        }

        // Create a new instance of TimePickerDialog and return it
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), mCallback,
                selectedTime.get(Calendar.HOUR_OF_DAY),
                selectedTime.get(Calendar.MINUTE),
                false);

        return dialog;
    }
}
