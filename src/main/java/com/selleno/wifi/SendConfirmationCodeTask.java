/*
 * Sends a confirmation request for the loading screen to the server in the background. The
 * background step builds a message and a hex key from the encrypted androidId, fills the
 * activity's post parameters with the number and device details, and stores the reply on the
 * activity. The UI-thread step passes a non-empty reply to the screen's registration handler or
 * shows an error. Nothing happens before the work starts.
 */
package com.selleno.wifi;

import android.os.AsyncTask;

import java.util.HashMap;

import com.selleno.utilities.CryptoHelper;
import com.selleno.utilities.FileHelper;

class SendConfirmationCodeTask extends AsyncTask<String, Void, String> {
	final LoadingActivity activity;
	private CryptoHelper helper;

	SendConfirmationCodeTask(LoadingActivity activity){
		this.activity=activity;
	}

	@Override
	protected String doInBackground(String... param) {
		return sendConfirmationCode(param);
	}

	@Override
	protected void onPostExecute(String result) {
		onConfirmationSent(result);
	}
	@Override
	protected void onPreExecute() {

	}

	protected String sendConfirmationCode(String[] params) {
		String message = "OpenHotspot Confirmation Code : " + activity.androidId;
		helper = new CryptoHelper();
		String key = "";
		try {
			// If encryption throws, the key stays empty and the request is still sent.
			key = CryptoHelper.bytesToHex(helper.encrypt(activity.androidId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Create parameters to be posted to URL
		activity.postParams = new HashMap<String, String>();
		// The number is posted with 91 placed in front, so 9876543210 is sent as 919876543210.
		activity.postParams.put("no", "91" + activity.mobileNo);
		activity.postParams.put("msg", message);
		activity.postParams.put("deviceid", activity.androidId);
		activity.postParams.put("imei", activity.deviceId);
		activity.postParams.put("key", key);

		activity.postParams.put("device_model", activity.deviceModel);
		activity.postParams.put("device_os_version", activity.osVersion);
		activity.postParams.put("mac_address", activity.macAddress);

		activity.fileHelper = new FileHelper();
		activity.responseBody = activity.fileHelper.postToUrl(
				"https://hotspot.example/sendmsg", activity.postParams);
		// A null reply becomes empty, which onConfirmationSent treats as a failure.
		if (activity.responseBody == null)
			return "";
		return activity.responseBody;
	}

	protected void onConfirmationSent(String result) {
		if (!result.equals("")) {
			activity.handleRegistrationResponse(activity.responseBody);
		} else {
			activity.networkHelper.showMessage(activity.getResources().getString(R.string.error_json));
		}
	}
}
