/*
 * Counts down on the web view screen: each tick hands the remaining milliseconds to the activity's
 * updateCountdown, and at the end the countdown text is hidden and the close button shown.
 */
package com.selleno.wifi;

import android.os.CountDownTimer;
import android.view.View;

class CloseCountdownTimer extends CountDownTimer{
	final WebViewActivity activity;
	
	CloseCountdownTimer(final WebViewActivity activity,long millisInFuture, long countDownInterval){
		super(millisInFuture,countDownInterval);
		this.activity=activity;
	}
	
	 @Override 
  public void onFinish() {
	  	// The hidden text still gets a Close label and listener, so if it is shown again it closes
	  	// the activity.
	  	this.activity.timerText.setText("Close");            			              
	    this.activity.timerText.setOnClickListener(new CloseButtonListener(CloseCountdownTimer.this));            			               
	    this.activity.timerText.setVisibility(View.INVISIBLE);            			                
	    this.activity.closeButton.setVisibility(View.VISIBLE);
  }

  @Override 
  public void onTick(long millisUntilFinished) {
	  	this.activity.updateCountdown(millisUntilFinished);
  }
}
