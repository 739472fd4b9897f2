package com.selleno.wifi;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Counts down visibly and then reveals the close button.
 */
class CloseCountdownTimer extends CountDownTimer{
	final WebViewActivity activity;
	
	CloseCountdownTimer(final WebViewActivity activity,long millisInFuture, long countDownInterval){
		super(millisInFuture,countDownInterval);
		this.activity=activity;
	}
	
	 @Override 
  public void onFinish() {
	  	// The "Close" text and its click listener are set, then the label is hidden, so only
	  	// closeButton stays usable.
	  	WebViewActivity.timerText.setText("Close");            			              
	    WebViewActivity.timerText.setOnClickListener(new CloseButtonListener(CloseCountdownTimer.this));            			               
	    WebViewActivity.timerText.setVisibility(View.INVISIBLE);            			                
	    this.activity.closeButton.setVisibility(View.VISIBLE);
  }

  @Override 
  public void onTick(long millisUntilFinished) {
	  	this.activity.updateCountdown(millisUntilFinished);
  }
}
