/*
 * Looks up the registered user's profile off the main thread. A progress dialog is shown first,
 * the background step sends a GET with the device id and mobile number, and on the main thread the
 * result goes to the activity's handleProfileResponse or to an error message. The response is kept
 * in the activity's responseBody, which is what the handler reads.
 */
package com.selleno.wifi;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selleno.utilities.FileHelper;

class FetchUsersTask extends AsyncTask<String, Integer, String> {
	final UpdateProfileActivity activity;
	FetchUsersTask(final UpdateProfileActivity activity) {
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
		
			return fetchUsers(params);
		
	}

	protected String fetchUsers(String... args) {

			// The mobile number gets the same 91 prefix that AddUserTask sends.
			this.url = "https://selleno.org/getappusers" + "?deviceid="
					+ activity.deviceId + "&mobileno=91"
					+ activity.registeredMobileNo;

			this.activity.fileHelper = new FileHelper();
			this.activity.responseBody =  this.activity.fileHelper.getResponse(this.url);

			return this.activity.responseBody != null ? activity.responseBody
					: "";
		
	}

	@Override
	protected void onPostExecute(String result) {			
			onUsersFetched(result);
		
	}

	protected void onUsersFetched(String result) {		
		// An empty result, no response or an empty body, is reported as a JSON error.
		if (!result.equals("")) {
			this.activity.handleProfileResponse(this.activity.responseBody);
		}
		else{
			this.activity.connectionChecker.showMessage(this.activity.getResources().getString(R.string.error_json));
		}
		this.activity.progressDialog.dismiss();
	}
}
