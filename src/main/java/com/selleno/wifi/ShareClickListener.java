package com.selleno.wifi;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selleno.location.LocationTracker;
import com.selleno.utilities.CredentialHelper;

import java.io.UnsupportedEncodingException;

/**
 * Checks location, name and network, then fills shareDetails, starts the connection and returns to
 * the main list.
 */
class ShareClickListener implements View.OnClickListener{
	final ShareWifiActivity activity;
	
	ShareClickListener(final ShareWifiActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		try{
			if (this.activity.locationHelper != null)
				this.activity.locationHelper.stopUpdates();
			this.activity.locationHelper = new LocationTracker(this.activity);										
			
			if (this.activity.locationHelper.isLocationAvailable()) {
				this.activity.latitude = this.activity.locationHelper.getLatitude();
				this.activity.longitude = this.activity.locationHelper.getLongitude();
				
				// A latitude or longitude of exactly 0 is treated as "location not found".
				if(this.activity.latitude==0 || this.activity.longitude==0){
					Toast.makeText(this.activity.getApplicationContext(), activity.getResources().getString(R.string.not_able_find_current_lat_long), Toast.LENGTH_SHORT).show();
				}
				else{
					// The name field's text is kept in passwordText, and it is what setName
					// receives.
					this.activity.passwordText = this.activity.userNameField.getText().toString().trim();
					
					if(this.activity.passwordText.length()==0){
						this.activity.connectionChecker.showMessage("Please enter name");
					}
					else{
						this.activity.selectedSlot=(String) this.activity.wifiSpinner.getSelectedItem();
						if(this.activity.selectedSlot.equals(this.activity.defaultSpinnerLabel)){
							this.activity.connectionChecker.showMessage("Please select wifi");
						}
						else{
							// The selected scan result supplies the SSID and BSSID. Phone number,
							// latitude and longitude are stored as strings.
							this.activity.lastStatus = this.activity.selectedResult.SSID;
							this.activity.modeText = this.activity.selectedResult.BSSID;							
							this.activity.nameKey = this.activity.preferences.getString("RegisteredMobileMessage", "");
							this.activity.otherKey = String.valueOf(this.activity.latitude);
							this.activity.passKey = String.valueOf(this.activity.longitude);
							// If encryption fails, a toast is shown but sharing continues with the
							// previous selectedKey.
							try{
								this.activity.selectedKey = CredentialHelper.encrypt(this.activity.defaultPassword);
							}
							catch(UnsupportedEncodingException ex){
								ex.printStackTrace();
								Toast.makeText(this.activity.getApplicationContext(), "Exception in password encpypt", Toast.LENGTH_LONG).show();				
							}
							
							this.activity.wifiUtils.shareDetails.setName(this.activity.passwordText);
							this.activity.wifiUtils.shareDetails.setPassword(this.activity.selectedKey);
							this.activity.wifiUtils.shareDetails.setSsid(this.activity.lastStatus);
							this.activity.wifiUtils.shareDetails.setBssid(this.activity.modeText);	
							this.activity.wifiUtils.shareDetails.setMobileNo(this.activity.nameKey);
							this.activity.wifiUtils.shareDetails.setLatitude(this.activity.otherKey);
							this.activity.wifiUtils.shareDetails.setLongitude(this.activity.passKey);
							this.activity.wifiUtils.shareDetails.setTempText(this.activity.tempText);
							this.activity.wifiUtils.shareDetails.setTempText2(this.activity.tempText2);
								
							// Tells the connection check to send the router once joined
							this.activity.wifiUtils.isSharing = true;
							this.activity.connectToNetwork(this.activity.selectedResult);

							this.activity.serviceIntent = new Intent(this.activity.getApplicationContext(),WifiMainActivity.class);
							this.activity.startActivity(this.activity.serviceIntent);					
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
