/*
 * Forwards SMS events to the loading screen, and both received and sent messages go to its
 * onSmsReceived method.
 */
package com.selleno.wifi;

import com.tuenti.smsradar.Sms;
import com.tuenti.smsradar.SmsListener;

class SmsReceivedListener implements SmsListener{
	final LoadingActivity activity;

	SmsReceivedListener(LoadingActivity activity){
		this.activity=activity;
	}

	@Override
	public void onSmsReceived(Sms sms) {
		activity.onSmsReceived(sms);
	}

	@Override
	public void onSmsSent(Sms sms) {
		activity.onSmsReceived(sms);
	}

}
