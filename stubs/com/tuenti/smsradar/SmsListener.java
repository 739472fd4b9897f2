// Stand-in for SmsRadar: the listener of the phone's SMS inbox.
package com.tuenti.smsradar;

public interface SmsListener {

	/** An SMS arrived. */
	void a(Sms sms);

	/** An SMS was sent. */
	void b(Sms sms);
}
