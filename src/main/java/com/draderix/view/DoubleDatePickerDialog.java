/*
 * Wraps one DatePicker, inflated from date_picker_dialog, in an AlertDialog that handles both of
 * its buttons itself. On the positive button it reads the year, the 0-based month and the day from
 * the picker and passes them to OnDateSetListener.
 */
package com.draderix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.draderix.draderix.R;

/**
 * A dialog holding one date picker set to the given date (month from 0). "OK" hands the picked
 * date to the listener; "cancel" closes it.
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final DatePicker mDatePickerStart;
	private final OnDateSetListener mCallBack;

	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, theme);
		mCallBack = callBack;
		setButton(BUTTON_POSITIVE, "确 定", this);
		setButton(BUTTON_NEGATIVE, "取 消", this);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.date_picker_dialog, null);
		setView(view);
		mDatePickerStart = (DatePicker) view.findViewById(R.id.datePickerStart);
		// With a null change listener nothing is reported while the user turns the picker; only
		// the OK press reports a date.
		mDatePickerStart.init(year, monthOfYear, dayOfMonth, null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The negative button does nothing here, and AlertDialog dismisses itself after any button
		// press. clearFocus first makes the picker take a value that is still being typed, so the
		// getters return it.
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			mDatePickerStart.clearFocus();
			mCallBack.onDateSet(mDatePickerStart, mDatePickerStart.getYear(), mDatePickerStart.getMonth(),
					mDatePickerStart.getDayOfMonth());
		}
	}

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth);
	}
}
