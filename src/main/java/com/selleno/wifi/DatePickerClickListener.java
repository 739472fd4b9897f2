package com.selleno.wifi;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener{
	final UpdateProfileActivity activity;
	
	DatePickerClickListener(final UpdateProfileActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		// The month is passed as the calendar month minus 1, so a calendar in March opens the
		// picker on February. For January this gives -1.
		new DatePickerDialog(this.activity,
				this.activity.dateSetListener,
				this.activity.calendar.get(Calendar.YEAR),
				this.activity.calendar.get(Calendar.MONTH) - 1,
				this.activity.calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
