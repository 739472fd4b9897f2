/*
 * Drives phone-number verification in LoadingActivity under Robolectric. A number reaches the
 * screen either through MainActivity's confirm dialog or directly in the MobileNo extra. The
 * screen registers it with the in-process back end, and the tests then feed SMS messages through
 * SmsRadar to see which one verifies. answered() is the sync point between the two phases: it
 * polls the default shared preferences until RegisteredId appears, so the checks after it see the
 * handled answer. The verifying SMS is read back from server.outbox, never typed in the test, so
 * its text always matches what the back end sent.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.tuenti.smsradar.Sms;
import com.tuenti.smsradar.SmsRadar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** LoadingActivity registers the phone with the back end and waits for the SMS that proves the number. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationTest {
	/**
	 * Replaced in each setUp. Tests read its devices map and its outbox to compare against what
	 * the app sent and stored.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Every test starts against a fresh back end, so outbox indexes such as get(0) and get(1)
		// count only this test's messages.
		server = Phone.install();
		SmsRadar.stopSmsRadarService(null); // no listener left over from an earlier test's screen
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(Phone.app());
	}

	private static LoadingActivity loading(String number) {
		// Uses the same MobileNo extra that MainActivity fills, so starting here skips the number
		// screen.
		return Phone.start(LoadingActivity.class, new Intent(Phone.app(), LoadingActivity.class).putExtra("MobileNo", number));
	}

	/** Waits until the back end's answer to sendmsg was handled (it stores the answer's id first). */
	private static boolean answered() throws InterruptedException {
		// Polls for up to 10 000 ms and returns false on timeout. Every caller wraps it in
		// assertTrue, so a back end that never answers fails the test.
		return Phone.waitFor(() -> prefs().getString("RegisteredId", null) != null, 10_000);
	}

	/**
	 * Returns the view's visibility constant. The tests compare it only against VISIBLE and
	 * INVISIBLE.
	 */
	private static int shown(LoadingActivity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void smsWithDeviceIdVerifiesNumberAndOpensProfile() throws Exception {
		// The full path: type ten digits, press Submit, then press the confirm dialog's
		// btnManageAdd, which opens LoadingActivity.
		MainActivity main = Phone.start(MainActivity.class, null);
		main.mobileNoInput.setText("1234567890");
		main.findViewById(R.id.btnSubmit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnManageAdd).performClick();
		LoadingActivity loading = (LoadingActivity) Phone.next(main);
		assertTrue(answered());
		// The screen keeps the number as typed, while the back end records it with 91 in front:
		// 1234567890 becomes 911234567890.
		assertEquals("1234567890", prefs().getString("RegisteredMobileNo", null));
		assertEquals(Phone.ANDROID_ID, prefs().getString("RegisteredMobileMessage", null));
		assertEquals("911234567890", server.devices.get(Phone.ANDROID_ID).mobileNo);
		assertEquals("" + server.devices.get(Phone.ANDROID_ID).id, prefs().getString("RegisteredId", null));

		// This SMS does not carry the device id. It is delivered while the screen listens, yet the
		// terms panel stays hidden and IsRegister stays false.
		assertTrue(SmsRadar.deliver(new Sms("Your bank code is 4711")));
		assertEquals(View.INVISIBLE, shown(loading, R.id.linearLayoutTermsConds));
		assertFalse(prefs().getBoolean("IsRegister", false));
		// The back end's first outbox message is the real code. Only after it does the terms panel
		// show and IsRegister become true.
		SmsRadar.deliver(new Sms(server.outbox.get(0).message()));
		assertEquals(View.VISIBLE, shown(loading, R.id.linearLayoutTermsConds));
		assertEquals(View.VISIBLE, shown(loading, R.id.btnAgreeContinue));
		assertTrue(prefs().getBoolean("IsRegister", false));
		// Sixty seconds is the resend delay tested below, so the hidden button shows that
		// verifying stops the resend offer.
		Phone.idle(60_000);
		assertEquals(View.INVISIBLE, shown(loading, R.id.btnResendSms)); // no resend once verified

		// The terms link opens a dialog holding help_text, and its btnYes closes it.
		loading.findViewById(R.id.txtTermsCondition).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(Phone.texts(help.getWindow().getDecorView()).contains(loading.getString(R.string.help_text)));
		help.findViewById(R.id.btnYes).performClick();
		assertFalse(help.isShowing());

		// Continuing with the checkbox unchecked only shows a toast and keeps the screen open.
		loading.findViewById(R.id.btnAgreeContinue).performClick();
		assertEquals(loading.getString(R.string.accept_terms_and_conditions), ShadowToast.getTextOfLatestToast());
		assertFalse(loading.isFinishing());
		loading.termsCheckBox.setChecked(true);
		loading.findViewById(R.id.btnAgreeContinue).performClick();
		// With the box checked, continuing sets IsPhoneNumberVarified, starts
		// UpdateProfileActivity and finishes this screen.
		assertTrue(prefs().getBoolean("IsPhoneNumberVarified", false));
		assertEquals(UpdateProfileActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
		// MainActivity is only seen finishing after the main looper runs its queued work.
		Phone.idle(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void registrationAnswerDecidesWhetherToWait() throws Exception {
		// With WiFi off, the screen shows a toast, finishes, and sends nothing to the back end.
		Phone.wifi(false, null, null);
		LoadingActivity offline = loading("1234567890");
		assertEquals(offline.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
		assertTrue(offline.isFinishing());
		assertTrue(server.outbox.isEmpty());

		Phone.wifi(true, "HomeNet", "00:11:22:33:44:55");
		// The back end refuses a five-digit number. The screen prefixes the back end's text with
		// "Message : ", hides the progress bar and does not take the confirmation SMS.
		LoadingActivity refused = loading("12345");
		assertTrue(answered());
		assertEquals("Message : Invalid mobile number", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, shown(refused, R.id.progressBar1));
		assertFalse(SmsRadar.deliver(new Sms("OpenHotspot Confirmation Code : " + Phone.ANDROID_ID)));

		// Removing RegisteredId re-arms answered(). Resetting the toasts lets assertNull below see
		// only toasts raised after this point.
		prefs().edit().remove("RegisteredId").commit();
		ShadowToast.reset();
		// For a device the back end already knows, the stored id is the existing one, no error
		// toast appears, and the SMS still verifies.
		BackendServer.Device known = server.addDevice(Phone.ANDROID_ID, "911234567890");
		LoadingActivity again = loading("1234567890");
		assertTrue(answered());
		assertEquals("" + known.id, prefs().getString("RegisteredId", null));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(SmsRadar.deliver(new Sms(server.outbox.get(0).message())));
		assertEquals(View.VISIBLE, shown(again, R.id.linearLayoutTermsConds));
	}

	@Test
	public void resendAfterAMinuteRegistersAgainOrGoesBack() throws Exception {
		LoadingActivity loading = loading("1234567890");
		assertTrue(answered());
		// The resend button appears at exactly 60 000 ms: it is hidden after 59 000 and visible
		// after 1 000 more, and the progress bar is then hidden.
		Phone.idle(59_000);
		assertEquals(View.INVISIBLE, shown(loading, R.id.btnResendSms));
		Phone.idle(1_000);
		assertEquals(View.VISIBLE, shown(loading, R.id.btnResendSms));
		assertEquals(View.INVISIBLE, shown(loading, R.id.progressBar1));

		loading.resendSmsButton.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The number is shown split five and five around a hyphen.
		assertEquals("12345-67890", ((TextView) confirm.findViewById(R.id.txtMobNumber)).getText().toString());
		// Cancel leaves verification and returns to MainActivity.
		confirm.findViewById(R.id.btnCancel).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

		loading.resendSmsButton.performClick();
		confirm = ShadowDialog.getLatestDialog();
		// Clearing the id before confirming makes answered() wait for the second answer instead of
		// returning at once on the first one.
		prefs().edit().remove("RegisteredId").commit();
		confirm.findViewById(R.id.btnManageAdd).performClick();
		assertFalse(confirm.isShowing());
		assertTrue(answered());
		// The resend adds a second outbox message, and it is the second one that verifies.
		assertEquals(2, server.outbox.size());
		assertNull(ShadowToast.getTextOfLatestToast()); // "Already Exist" is no error
		assertEquals(View.VISIBLE, shown(loading, R.id.progressBar1));
		SmsRadar.deliver(new Sms(server.outbox.get(1).message()));
		assertEquals(View.VISIBLE, shown(loading, R.id.linearLayoutTermsConds));
		assertTrue(prefs().getBoolean("IsRegister", false));
	}
}
