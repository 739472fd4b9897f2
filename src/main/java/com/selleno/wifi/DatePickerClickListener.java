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
		// Calendar months are zero-based, as is the picker's month, so it opens on the calendar's date.
		new DatePickerDialog(this.activity,
				this.activity.dateSetListener,
				this.activity.calendar.get(Calendar.YEAR),
				this.activity.calendar.get(Calendar.MONTH),
				this.activity.calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
