package com.selleno.wifi;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selleno.utilities.FileHelper;

import java.net.URLEncoder;

class AddUserTask extends AsyncTask<String, Integer, String> {
	final UpdateProfileActivity activity;
	
	AddUserTask(final UpdateProfileActivity activity)
	{
		super();
		this.activity=activity;
	}
	private String url;

	@Override
	protected void onPreExecute() {
	
			this.activity.progressDialog = ProgressDialog.show(this.activity, "", "Loading...");			
		
	}

	@Override
	protected String doInBackground(String... params) {
		
			return addUser(params);
		
	}

	protected String addUser(String... args) {

			// Builds a GET query from the profile fields. The names come URL-encoded from
			// SaveProfileClickListener and the email is encoded here. The number gets the "91" prefix,
			// the same as in the user lookup.
			this.url = "https://selleno.org/adduser"+ "?firstname="
					+ this.activity.firstName + "&lastname=" + this.activity.lastName
					+ "&email=" + URLEncoder.encode(this.activity.email) + "&gender="+this.activity.gender+"&mobileno=91"
					+ this.activity.registeredMobileNo + "&deviceid="
					+ this.activity.deviceId + "&dateofbirth="
					+ this.activity.dateOfBirth;

			this.activity.fileHelper = new FileHelper();
			this.activity.responseBody =  this.activity.fileHelper.getResponse(this.url);

			// A null response maps to "", which onUserAdded reports as a JSON error.
			return this.activity.responseBody != null ?  this.activity.responseBody
					: "";
		
	}

	@Override
	protected void onPostExecute(String result) {
			
			onUserAdded(result);
		
	}

	protected void onUserAdded(String result) {		
		
		// An empty result, no response or an empty body, is reported as a JSON error.
		if (!result.equals("")) {
			this.activity.handleUpdateResponse(this.activity.responseBody);
		}
		else{
			this.activity.connectionChecker.showMessage(this.activity.getResources().getString(R.string.error_json));
		}
		// Dismisses the dialog on both paths, after the response is handled.
		this.activity.progressDialog.dismiss();	
	}
}
