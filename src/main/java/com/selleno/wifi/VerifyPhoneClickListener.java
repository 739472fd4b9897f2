/*
 * Completes phone verification, but only once the terms box is checked. It saves the verified flag
 * in the default shared preferences and opens the profile screen. It then finishes the loading
 * screen and, if the main screen's handler exists, sends it message 0. Without the check, a toast
 * asks the user to accept the terms.
 */
package com.selleno.wifi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

class VerifyPhoneClickListener implements View.OnClickListener{
	final LoadingActivity activity;
	private SharedPreferences prefs;
	private Intent intent;

	VerifyPhoneClickListener(LoadingActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {

		// Ask user to accept terms and conditions
		// first
		if (activity.termsCheckBox.isChecked()) {
			// Update flag
			prefs = PreferenceManager.getDefaultSharedPreferences(activity
					.getApplicationContext());
			activity.prefsEditor = prefs.edit();
			activity.prefsEditor.putBoolean("IsPhoneNumberVarified", true);
			// commit writes the flag synchronously, so it is stored before the screens change.
			activity.prefsEditor.commit();
			// Show profile
			intent = new Intent(activity.getApplicationContext(),
					UpdateProfileActivity.class);
			activity.startActivity(intent);
			activity.finish();
			if (MainActivity.uiHandler != null) {
				MainActivity.uiHandler.sendEmptyMessage(0);
			}

		} else {
			// Show toast to user
			Toast.makeText(
					activity.getApplicationContext(),
					activity.getResources().getString(R.string.accept_terms_and_conditions),
					Toast.LENGTH_LONG).show();
		}
	}
}
