package com.selleno.wifi;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.net.URLEncoder;

import com.selleno.utilities.AppLog;
import com.selleno.utilities.FileHelper;

/**
 * This class will send contact information to server
 */
class ContactUsSendTask extends AsyncTask<String, Void, String> {

	final ContactUsActivity activity;

	ContactUsSendTask(ContactUsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... sText) {
		return sendContact(sText);
	}

	@Override
	protected void onPostExecute(String result) {
		onContactSent(result);
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity, "", "Loading...");
	}

	/**
	 * Send data to server and fetch response from server
	 */
	protected String sendContact(String[] param) {
		activity.emailText = URLEncoder.encode(activity.emailText);
		activity.androidId = URLEncoder.encode(activity.androidId);
		activity.deviceId = URLEncoder.encode(activity.deviceId);
		activity.feedbackText = "https://hotspot.example/addcontact?type=" + activity.deviceId + "&msg=" + activity.emailText + "&device_id="
				+ activity.androidId;
		AppLog.log("addcontact", activity.feedbackText);
		activity.fileHelper = new FileHelper();
		activity.reportTitle = activity.fileHelper.getResponse(activity.feedbackText);
		if (activity.reportTitle == null)
			return "";
		return activity.reportTitle.toString();
	}

	/**
	 * Handle server response
	 */
	protected void onContactSent(String result) {
		AppLog.log("addcontact", result);
		if (!result.equals("")) {
			activity.handleResponse(activity.reportTitle);
		} else {
			activity.networkChecker
					.showMessage(activity.getResources().getString(R.string.error_json));
		}
		activity.progressDialog.dismiss();
	}
}
