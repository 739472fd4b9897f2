// Stand-in for SmsRadar: the phone's SMS inbox, a device. The app registers its listener here;
// the phone's side (a test, the start) hands it incoming messages with deliver.
package com.tuenti.smsradar;

import android.content.Context;

public class SmsRadar {

	private static volatile SmsListener listener;

	/** Starts listening to the inbox. */
	public static void initializeSmsRadarService(Context context, SmsListener smsListener) {
		listener = smsListener;
	}

	/** Stops listening. */
	public static void stopSmsRadarService(Context context) {
		listener = null;
	}

	/** An SMS arrives on the phone: the listener, if any, gets it. False when nobody listens. */
	public static boolean deliver(Sms sms) {
		SmsListener current = listener;
		if (current == null) {
			return false;
		}
		current.onSmsReceived(sms);
		return true;
	}
}
