/*
 * Handles the share button. It gets a fresh location, checks the name and the network chosen,
 * fills the app-wide share details, marks sharing in progress and connects to the chosen network,
 * then opens WifiMainActivity and closes this screen. WifiConnectionChecker later reads the
 * isSharing flag after the connection attempt. Any exception in these steps shows the JSON error
 * toast.
 */
package com.selleno.wifi;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selleno.location.LocationTracker;
import com.selleno.utilities.CredentialHelper;

import java.io.UnsupportedEncodingException;

class ShareClickListener implements View.OnClickListener{
	final ShareWifiActivity activity;
	
	ShareClickListener(final ShareWifiActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		try{
			// The earlier tracker's updates are stopped before it is replaced.
			if (this.activity.locationHelper != null)
				this.activity.locationHelper.stopUpdates();
			this.activity.locationHelper = new LocationTracker(this.activity);										
			
			// Without a location the GPS settings dialog is offered and nothing is shared.
			if (this.activity.locationHelper.isLocationAvailable()) {
				this.activity.latitude = this.activity.locationHelper.getLatitude();
				this.activity.longitude = this.activity.locationHelper.getLongitude();
				
				// A coordinate of exactly 0 on either axis is treated as no fix.
				if(this.activity.latitude==0 || this.activity.longitude==0){
					Toast.makeText(this.activity.getApplicationContext(), activity.getResources().getString(R.string.not_able_find_current_lat_long), Toast.LENGTH_SHORT).show();
				}
				else{
					this.activity.userName = this.activity.userNameField.getText().toString().trim();
					
					if(this.activity.userName.length()==0){
						this.activity.connectionChecker.showMessage("Please enter name");
					}
					else{
						this.activity.selectedNetworkLabel=(String) this.activity.wifiSpinner.getSelectedItem();
						// The first spinner item is the placeholder label;
						// SpinnerSelectionListener maps later positions into openResults.
						if(this.activity.selectedNetworkLabel.equals(this.activity.defaultSpinnerLabel)){
							this.activity.connectionChecker.showMessage("Please select wifi");
						}
						else{
							// The SSID and BSSID come from the scan result chosen in the spinner.
							this.activity.selectedSsid = this.activity.selectedResult.SSID;
							this.activity.selectedBssid = this.activity.selectedResult.BSSID;							
							// The value stored under RegisteredMobileMessage is used as the device
							// id and is sent as the mobile number in the share details.
							this.activity.deviceId = this.activity.preferences.getString("RegisteredMobileMessage", "");
							this.activity.latitudeText = String.valueOf(this.activity.latitude);
							this.activity.longitudeText = String.valueOf(this.activity.longitude);
							// If encryption fails, a toast is shown but sharing continues with the
							// previous encryptedPassword.
							try{
								// The default password is what gets encrypted and shared.
								this.activity.encryptedPassword = CredentialHelper.encrypt(this.activity.defaultPassword);
							}
							catch(UnsupportedEncodingException ex){
								ex.printStackTrace();
								Toast.makeText(this.activity.getApplicationContext(), "Exception in password encpypt", Toast.LENGTH_LONG).show();				
							}
							
							this.activity.appState.shareDetails.setName(this.activity.userName);
							this.activity.appState.shareDetails.setPassword(this.activity.encryptedPassword);
							this.activity.appState.shareDetails.setSsid(this.activity.selectedSsid);
							this.activity.appState.shareDetails.setBssid(this.activity.selectedBssid);	
							this.activity.appState.shareDetails.setMobileNo(this.activity.deviceId);
							this.activity.appState.shareDetails.setLatitude(this.activity.latitudeText);
							this.activity.appState.shareDetails.setLongitude(this.activity.longitudeText);
							this.activity.appState.shareDetails.setStartTime(this.activity.startTime);
							this.activity.appState.shareDetails.setEndTime(this.activity.endTime);
								
							// Tells the connection check to send the router once joined
							this.activity.appState.isSharing = true;
							// isSharing is set before connecting so the checker, which runs after
							// the connection attempt, reports share success or failure.
							this.activity.connectToNetwork(this.activity.selectedResult);

							this.activity.serviceIntent = new Intent(this.activity.getApplicationContext(),WifiMainActivity.class);
							this.activity.startActivity(this.activity.serviceIntent);					
							// Finishing after starting the wifi list means pressing back from that
							// list does not return here.
							this.activity.finish();
						}
					}
				}			
			}
			else {
				this.activity.locationHelper.showGpsSettingsDialog();
			}
			
		}
		catch(Exception ex){
			Toast.makeText(this.activity.getApplicationContext(),activity.getResources().getString(R.string.error_json), Toast.LENGTH_LONG).show();
		}
	}

}
