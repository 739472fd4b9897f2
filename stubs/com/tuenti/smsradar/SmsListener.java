// Stand-in for SmsRadar: the listener of the phone's SMS inbox.
package com.tuenti.smsradar;

public interface SmsListener {

	void onSmsReceived(Sms sms);

	void onSmsSent(Sms sms);
}
