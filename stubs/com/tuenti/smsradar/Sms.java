// Stand-in for SmsRadar: one SMS of the phone's inbox.
package com.tuenti.smsradar;

public class Sms {

	private final String message;

	public Sms(String message) {
		this.message = message;
	}

	public String getMsg() {
		return message;
	}
}
