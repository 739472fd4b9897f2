/*
 * Turns any broadcast it receives into a start request for AddvertisementService; it passes no
 * data from the incoming intent.
 */
package com.selleno.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AddvertisementBroadCastReceiver extends BroadcastReceiver

{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		
		Intent adIntent = new Intent(context, AddvertisementService.class);
		
		context.startService(adIntent);	
		
	}
}
