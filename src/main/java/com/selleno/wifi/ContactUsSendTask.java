/*
 * Sends a contact message from the contact screen to the server on a background thread and passes
 * the reply back to that screen. A progress dialog opens first. The background step URL-encodes
 * the screen's fields, builds a GET URL from them and stores both the URL and the reply on the
 * activity. The UI-thread step then passes the reply to the screen or shows an error, and closes
 * the dialog. The progress dialog field is shared with the activity.
 */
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
		activity.messageText = URLEncoder.encode(activity.messageText);
		activity.androidId = URLEncoder.encode(activity.androidId);
		activity.feedbackType = URLEncoder.encode(activity.feedbackType);
		activity.requestUrl = "https://hotspot.example/addcontact?type=" + activity.feedbackType + "&msg=" + activity.messageText + "&device_id="
				+ activity.androidId;
		AppLog.log("addcontact", activity.requestUrl);
		activity.fileHelper = new FileHelper();
		activity.responseText = activity.fileHelper.getResponse(activity.requestUrl);
		// A null reply becomes the empty string, which onContactSent treats as a failure and
		// reports with an error message.
		if (activity.responseText == null)
			return "";
		return activity.responseText;
	}

	/**
	 * Handle server response
	 */
	protected void onContactSent(String result) {
		AppLog.log("addcontact", result);
		if (!result.equals("")) {
			activity.handleResponse(activity.responseText);
		} else {
			activity.networkChecker
					.showMessage(activity.getResources().getString(R.string.error_json));
		}
		activity.progressDialog.dismiss();
	}
}
