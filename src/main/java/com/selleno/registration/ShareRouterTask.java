package com.selleno.registration;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selleno.model.ShareDetails;
import com.selleno.utilities.AppState;
import com.selleno.utilities.FileHelper;
import com.selleno.wifi.R;

import org.json.JSONObject;

import java.util.HashMap;

/*
 * Sends the router the user shares (AppState's shareDetails) to the server once the phone has
 * joined it, and tells the user how it went.
 */
public class ShareRouterTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;

	public ShareRouterTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		ShareDetails details = AppState.instance.shareDetails;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", details.getName());
		params.put("pwd", details.getPassword());
		params.put("ssid", details.getSsid());
		params.put("bssid", details.getBssid());
		params.put("mobile_no", details.getMobileNo());
		params.put("lat", details.getLatitude());
		params.put("long", details.getLongitude());
		params.put("start_time", details.getTempText());
		params.put("end_time", details.getTempText2());
		try {
			String response = new FileHelper().postToUrl("https://hotspot.example/sharerouter", params);
			return new JSONObject(response).getString("Status").equalsIgnoreCase("Success");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean shared) {
		if (shared)
			Toast.makeText(context, "WiFi shared successfully", Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, context.getString(R.string.wifi_share_failed), Toast.LENGTH_LONG).show();
	}
}
