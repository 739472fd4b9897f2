/*
 * Maps the spinner position to a scan result. Position 0 is the placeholder and is ignored, and
 * position n picks openResults entry n-1, so position 3 selects index 2.
 */
package com.selleno.wifi;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener{
	final ShareWifiActivity activity;
	
	SpinnerSelectionListener (final ShareWifiActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		if(pos>0){
			this.activity.selectedResult=this.activity.openResults.get(pos-1);				 
		}		
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
