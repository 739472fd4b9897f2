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
			key = CryptoHelper.bytesToHex(helper.encrypt(activity.androidId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Create parameters to be posted to URL
		activity.pendingParams = new HashMap<String, String>();
		activity.pendingParams.put("no", "91" + activity.mobileNo);
		activity.pendingParams.put("msg", message);
		activity.pendingParams.put("deviceid", activity.androidId);
		activity.pendingParams.put("imei", activity.deviceId);
		activity.pendingParams.put("key", key);

		activity.pendingParams.put("device_model", activity.deviceModel);
		activity.pendingParams.put("device_os_version", activity.osVersion);
		activity.pendingParams.put("mac_address", activity.macAddress);

		activity.connectivityChecker = new FileHelper();
		activity.statusMessage = activity.connectivityChecker.postToUrl(
				"https://hotspot.example/sendmsg", activity.pendingParams);
		if (activity.statusMessage == null)
			return "";
		return activity.statusMessage.toString();
	}

	protected void onConfirmationSent(String result) {
		if (!result.equals("")) {
			activity.handleRegistrationResponse(activity.statusMessage);
		} else {
			activity.networkHelper.showMessage(activity.getResources().getString(R.string.error_json));
		}
	}
}
