/*
 * Binds each KeyValue router to a shared_wifi_row. The row shows the router's key, and its button
 * starts CreateAddActivity with the value passed as the bSSID extra. Rows are reused through
 * convertView, so the listener is set again on every getView call.
 */
package com.selleno.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selleno.model.KeyValue;
import com.selleno.wifi.CreateAddActivity;
import com.selleno.wifi.R;

import java.util.ArrayList;

/**
 * Rows of the user's shared routers: the router's name (key) and a button that opens the ad
 * screen for its BSSID (value).
 */
public class WifiListAdapter extends ArrayAdapter<KeyValue> {

	public WifiListAdapter(Context context, ArrayList<KeyValue> routers) {
		super(context, R.layout.shared_wifi_row, routers);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.shared_wifi_row, parent, false);
		// The listener captures this position's item as final. A reused row's button therefore
		// opens the ad screen for the router it now shows, not the one it held before.
		final KeyValue router = getItem(position);
		((TextView) convertView.findViewById(R.id.txtSharedWifiName)).setText(router.getKey());
		convertView.findViewById(R.id.btnAddAd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CreateAddActivity.class);
				intent.putExtra("bSSID", router.getValue());
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}
}
