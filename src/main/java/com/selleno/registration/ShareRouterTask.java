/*
 * Reads AppState.instance.shareDetails on a background thread, maps its nine fields to form names
 * and posts them. The reply is ignored, and so is the null returned on failure. The constructor
 * keeps nothing from its context.
 */
package com.selleno.registration;

import android.content.Context;
import android.os.AsyncTask;

import com.selleno.model.ShareDetails;
import com.selleno.utilities.AppState;
import com.selleno.utilities.FileHelper;

import java.util.HashMap;

/*
 * Sends the router the user shares (AppState's shareDetails) to the server once the phone has
 * joined it.
 */
public class ShareRouterTask extends AsyncTask<Void, Void, Void> {
	public ShareRouterTask(Context context) {
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// AppState.instance must already be set through getInstance before this runs, or this line
		// throws NullPointerException.
		ShareDetails details = AppState.instance.shareDetails;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", details.getName());
		params.put("pwd", details.getPassword());
		params.put("ssid", details.getSsid());
		params.put("bssid", details.getBssid());
		params.put("mobile_no", details.getMobileNo());
		params.put("lat", details.getLatitude());
		params.put("long", details.getLongitude());
		params.put("start_time", details.getStartTime());
		params.put("end_time", details.getEndTime());
		new FileHelper().postToUrl("https://hotspot.example/sharerouter", params);
		return null;
	}
}
