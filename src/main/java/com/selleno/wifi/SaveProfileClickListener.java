/*
 * Validates the profile form and starts the profile update. It copies the trimmed field values
 * into the activity and checks them in a fixed order, showing the message of the first check that
 * fails. Only when every check passes does it encode the names and call updateProfile.
 */
package com.selleno.wifi;

import android.view.View;

import java.net.URLEncoder;

class SaveProfileClickListener implements View.OnClickListener{
	final UpdateProfileActivity activity;
	
	SaveProfileClickListener(final UpdateProfileActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.firstName = this.activity.firstNameField.getText().toString().trim();
		this.activity.lastName = this.activity.lastNameField.getText().toString().trim();
		this.activity.email = this.activity.emailField.getText().toString().trim();
		// The selected item is turned into text; no selection becomes the string "null", which
		// passes the gender check.
		this.activity.gender= String.valueOf(this.activity.genderSpinner.getSelectedItem()).trim();
		this.activity.dateOfBirth=this.activity.dateOfBirthField.getText().toString().trim();

		// Checking stops at the first failure, so with an empty first name and a bad email only
		// the first-name message shows.
		if (this.activity.firstName.length() == 0) {
			this.activity.connectionChecker.showMessage("Please enter first name");
		} else if (this.activity.lastName.length() == 0) {
			this.activity.connectionChecker.showMessage("Please enter last name");
		} else if (this.activity.email.length() == 0) {			
			this.activity.connectionChecker.showMessage("Please enter Email Id");
		} else if (!activity. connectionChecker.isValidEmail(this.activity.email)) {
			this.activity.connectionChecker.showMessage("Please enter valid Email Id");

		} else if (this.activity.dateOfBirth.length()==0) {			
				this.activity.connectionChecker.showMessage("Please enter date of birth");					
		} else if (this.activity.gender.equalsIgnoreCase("select")) {
			// A gender of select, in any case, counts as no choice.
			this.activity.connectionChecker.showMessage("Please select gender");
		} else if (this.activity.registeredMobileNo.length()==0) {				
			// The mobile number and device id come from the activity, not the form, and are
			// checked last.
			this.activity.connectionChecker.showMessage("Mobile no is empty");
		} else if (this.activity.deviceId.length()==0) {			
			this.activity.connectionChecker.showMessage("Device id is empty");
		}
		else{	
			// The first and last names are URL-encoded here, with the platform default charset;
			// AddUserTask encodes the email.
			this.activity.firstName = URLEncoder.encode(this.activity.firstName);
			this.activity.lastName = URLEncoder.encode(this.activity.lastName);
			this.activity.updateProfile();
		}
	}

}
