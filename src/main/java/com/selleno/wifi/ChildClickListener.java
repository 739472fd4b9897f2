/*
 * Reacts to a tap on a network row in the activity's expandable list. A row whose status text
 * reads Connected, in any case, is ignored. Otherwise, while the activity reports its service
 * running, a toast says a connection is already in progress. If not, the entry at the tapped group
 * and child is looked up: the no-wifi placeholder row opens the map, and a real entry goes to
 * tryConnect.
 */
package com.selleno.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selleno.model.WifiEntry;

class ChildClickListener implements ExpandableListView.OnChildClickListener{
	final WifiMainActivity activity;
	ChildClickListener(final WifiMainActivity activity){
		this.activity=activity;
	}
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The status is read from the tapped row's own view, not from the data list.
			this.activity.statusText=(TextView)v.findViewById(R.id.expandedListItemStatus);
			this.activity.rowStatus=this.activity.statusText.getText().toString();
			
			if(!this.activity.rowStatus.equalsIgnoreCase("Connected")){
				this.activity.wifiService=(WifiManager)this.activity.getSystemService(Context.WIFI_SERVICE);						
				this.activity.connectionInfo=this.activity.wifiService.getConnectionInfo();
					if(this.activity.isServiceRunning()){																								
						Toast.makeText(this.activity.getApplicationContext(),this.activity.getResources().getString(R.string.connection_already_progress), Toast.LENGTH_LONG).show();
							
							}
							else{
								this.activity.tappedSsid=this.activity.networksByGroup.get(this.activity.groupNames.get(groupPosition)).get(childPosition).ssid;											
								final WifiEntry entry=this.activity.networksByGroup.get(this.activity.groupNames.get(groupPosition)).get(childPosition);
									if (WifiMainActivity.NO_WIFI_MESSAGE.equals(entry.displayName)) {
										this.activity.noWifiMapIntent=new Intent(this.activity.getApplicationContext(),MapActivity.class);																		
										this.activity.startActivity(this.activity.noWifiMapIntent);
									}
									else{
										this.activity.tryConnect(entry,true);
									}
							}			
						}
					// False tells the list the click was not handled here, so its default handling
					// still runs.
					return false;
		}

}
