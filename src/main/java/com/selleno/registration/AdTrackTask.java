/*
 * Runs on a background thread. It reads five preference entries into a form, posts the form, and
 * removes those same entries when the JSON reply's Status equals Success, ignoring case. Any
 * failure, including a null or non-JSON reply, is caught and printed, and the entries stay for a
 * later run.
 */
package com.selleno.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.selleno.utilities.FileHelper;
import com.selleno.wifi.R;

import org.json.JSONObject;

import java.util.HashMap;

/*
 * Sends the saved advertisement view (user, router, start, end and duration) to the server and
 * clears it once the server answers Success.
 */
public class AdTrackTask extends AsyncTask<Void, Void, Void> {
	/**
	 * These preference key resources are read and later removed. KEYS[i] fills form field
	 * FIELDS[i], so both arrays must keep the same length and order.
	 */
	private static final int[] KEYS = { R.string.pref_key_advertisement_user_id, R.string.pref_key_advertisement_bssid,
			R.string.pref_key_advertisement_start_time, R.string.pref_key_advertisement_end_time,
			R.string.pref_key_advertisement_duration };
	// Form field names, in the order of KEYS
	private static final String[] FIELDS = { "user_id", "bssid", "start_time", "end_time", "duration" };
	private Context context;
	private SharedPreferences preferences;

	public AdTrackTask(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < KEYS.length; i++)
			params.put(FIELDS[i], preferences.getString(context.getString(KEYS[i]), ""));
		try {
			String response = new FileHelper().postToUrl("https://hotspot.example/adtrack", params);
			if (new JSONObject(response).getString("Status").equalsIgnoreCase("Success")) {
				SharedPreferences.Editor editor = preferences.edit();
				for (int key : KEYS)
					editor.remove(context.getString(key));
				// commit writes synchronously, which blocks nothing visible because doInBackground
				// runs off the main thread.
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
