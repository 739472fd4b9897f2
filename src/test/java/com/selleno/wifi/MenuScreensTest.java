/*
 * Covers three menu screens against BackendServer: feedback submission, the help pager and GPS
 * settings. Feedback and help go over the network, so their tests wait with Phone.waitFor.
 * Settings are driven by calling each preference's change listener, and change() returns what the
 * listener returns, true to accept. Service starts and stops are read from ShadowApplication's
 * queues, each call taking the next one.
 */
package com.selleno.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.selleno.database.RouterDatabase;
import com.selleno.location.LocationService;
import com.selleno.utilities.AppState;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Feedback (ContactUsActivity), help pages (HelpActivity) and settings (GPSPreferenceActivity). */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.install();
		new RouterDatabase(Phone.app()).ensureDatabase();
	}

	@Test
	public void feedbackReachesTheBackEndAndOpensWifiAvailable() throws Exception {
		ContactUsActivity feedback = Phone.start(ContactUsActivity.class, null);
		((Spinner) feedback.findViewById(R.id.spinneeContactCategory)).setSelection(1);
		((EditText) feedback.findViewById(R.id.editTextMessage)).setText("Slow at night");
		// Spinner position 1 is expected to reach the back end as Complaint; submitting finishes
		// the screen once the back end answers.
		feedback.findViewById(R.id.btnContactSubmit).performClick();
		assertTrue(Phone.waitFor(feedback::isFinishing, 10000));
		// The record carries the Android id that install set.
		assertEquals(new BackendServer.Feedback("Complaint", "Slow at night", Phone.ANDROID_ID), server.feedback.get(0));
		assertEquals(feedback.getString(R.string.feedback_submit_successfully), ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.next(feedback) instanceof WifiMainActivity);
	}

	@Test
	public void feedbackRefusedWhenEmptyOfflineOrRefusedByTheBackEnd() throws Exception {
		// a phone that reports no device id: the back end refuses the feedback
		Settings.Secure.putString(Phone.app().getContentResolver(), Settings.Secure.ANDROID_ID, "");
		ContactUsActivity feedback = Phone.start(ContactUsActivity.class, null);
		View submit = feedback.findViewById(R.id.btnContactSubmit);
		EditText message = feedback.findViewById(R.id.editTextMessage);
		// A whitespace-only message counts as empty.
		message.setText("  ");
		submit.performClick();
		assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
		message.setText("Slow at night");
		// The same message sent offline gives the no-internet toast and sends nothing.
		Phone.wifi(false, null, null);
		submit.performClick();
		assertEquals(feedback.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
		// Back online, the message reaches the back end, whose refusal shows as the JSON error
		// toast while the screen stays open.
		Phone.wifi(true, "HomeNet", "00:11:22:33:44:55");
		submit.performClick();
		String error = feedback.getString(R.string.error_json);
		assertTrue(Phone.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(feedback.isFinishing());
		assertTrue(server.feedback.isEmpty());
	}

	@Test
	public void helpShowsEightPagesOnlineAToastOfflineAndSkipCloses() throws Exception {
		HelpActivity help = Phone.start(HelpActivity.class, null);
		// The pages come over the network, so the adapter is set only after the reply.
		assertTrue(Phone.waitFor(() -> help.viewPager.getAdapter() != null, 15000));
		assertEquals(8, help.viewPager.getAdapter().getCount());
		help.viewPager.setCurrentItem(7);
		// Lets the pager settle on the last page before its texts are read.
		Phone.idle(1000);
		assertTrue(Phone.texts(help.viewPager).contains("Manage or edit your profile."));
		help.findViewById(R.id.btnSkip).performClick();
		assertTrue(help.isFinishing());

		Phone.wifi(false, null, null);
		HelpActivity offline = Phone.start(HelpActivity.class, null);
		assertEquals("Internet not available.", ShadowToast.getTextOfLatestToast());
		// Offline, no adapter is set at all.
		assertNull(offline.viewPager.getAdapter());
	}

	static boolean change(Preference preference, Object value) {
		// Calls the listener as a user's change would and returns whether it accepted the value.
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void gpsSettingsStartAndStopLocationUpdates() throws Exception {
		GPSPreferenceActivity settings = Phone.start(GPSPreferenceActivity.class, null);
		for (String key : new String[] { "gps_enabled", "gps_distance", "wifi_auto_enabled", "wifi_auto_connect_with_gps" })
			assertNotNull(key, settings.findPreference(key));
		ShadowApplication app = shadowOf(Phone.app());
		ComponentName updates = new ComponentName(Phone.app(), LocationService.class);
		// opened with GPS off and auto-connect on: location updates run
		assertEquals(updates, app.getNextStartedService().getComponent());

		// Each change queues a service start or stop; the getNext calls consume them in order, so
		// null means none was queued.
		change(settings.gpsEnabledPref, true);
		assertTrue(AppState.instance.gpsEnabled);
		assertEquals(updates, app.getNextStartedService().getComponent());
		change(settings.gpsEnabledPref, false);
		assertEquals(updates, app.getNextStoppedService().getComponent());

		// 100 equals the current distance, so nothing restarts; 250 stops the updates and starts
		// them again.
		change(settings.gpsDistancePref, "100");
		assertNull(app.getNextStoppedService());
		change(settings.gpsDistancePref, "250");
		assertEquals(250f, AppState.instance.gpsDistance, 0);
		assertEquals(updates, app.getNextStoppedService().getComponent());
		assertEquals(updates, app.getNextStartedService().getComponent());
	}

	@Test
	public void gpsDistanceThatIsNoNumberIsRefused() throws Exception {
		GPSPreferenceActivity settings = Phone.start(GPSPreferenceActivity.class, null);
		// Empty and non-numeric inputs are refused and leave the 100 default in place.
		assertFalse(change(settings.gpsDistancePref, ""));
		assertFalse(change(settings.gpsDistancePref, "ten"));
		assertEquals(100f, AppState.instance.gpsDistance, 0);
		assertTrue(change(settings.gpsDistancePref, "250"));
		assertEquals(250f, AppState.instance.gpsDistance, 0);
	}
}
