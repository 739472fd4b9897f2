/*
 * Writes the date chosen in the picker into the activity's shared calendar, the same calendar
 * DatePickerClickListener reads to open the picker, and shows it formatted in the birth date field
 * that SaveProfileClickListener later reads.
 */
package com.selleno.wifi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener{
	final UpdateProfileActivity activity;
	
	BirthDateSetListener(final UpdateProfileActivity activity ) {
		this.activity=activity;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		this.activity.calendar.set(Calendar.YEAR, year);
		this.activity.calendar.set(Calendar.MONTH, monthOfYear);
		this.activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		// The pattern comes from the activity, and Locale.US keeps the digits and month names
		// independent of the device locale.
		this.activity.dateFormat = new SimpleDateFormat(this.activity.dateFormatPattern,
				Locale.US);

		this.activity.dateOfBirthField
				.setText(this.activity.dateFormat.format(this.activity.calendar.getTime()));
		
	}

}
