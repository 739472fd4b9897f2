/*
 * Exercises UpdateProfileActivity's load, edit and save paths against the in-process back end.
 * When the profile is fetched, the tests wait on a field that only the fetch fills. When it comes
 * from preferences, they read the fields at once. Saving checks the fields in a fixed order and
 * shows a toast for the first one that fails, then calls the back end. On success it stores the
 * profile locally, sets IsRegister and opens DashboardActivity; on refusal it shows a toast with
 * the error and stays. The date field holds year-month-day text with months from 1, while the
 * picker counts months from 0.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** UpdateProfileActivity shows the profile (fetched when none is stored), checks it and saves it with adduser. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * A fresh back end for each test. The tests seed its devices and profiles and read back what
	 * was saved.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.install();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(Phone.app());
	}

	/**
	 * Clicks Save and returns the newest toast, which may come from an earlier click if this one
	 * shows none. Tests that expect success therefore wait for the screen to finish instead.
	 */
	private static String save(UpdateProfileActivity profile) {
		profile.findViewById(R.id.btnSave).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void fetchedProfileIsEditedAndSaved() throws Exception {
		// Preferences hold only the number and the device id, not the profile fields, so the
		// profile must come from the back end.
		server.addDevice(Phone.ANDROID_ID, "919876543210");
		server.profiles.put(Phone.ANDROID_ID, new BackendServer.Profile("Ravi", "Kumar", "ravi@example.com", "Male", "1990-05-20"));
		prefs().edit().putString("RegisteredMobileNo", "9876543210").putString("RegisteredMobileMessage", Phone.ANDROID_ID).commit();
		UpdateProfileActivity profile = Phone.start(UpdateProfileActivity.class, null);
		// Waits on the email field because it is filled only when the fetch returns.
		assertTrue(Phone.waitFor(() -> profile.emailField.getText().toString().equals("ravi@example.com"), 10_000));
		assertEquals("Ravi", profile.firstNameField.getText().toString());
		assertEquals("Kumar", profile.lastNameField.getText().toString());
		assertEquals("Male", profile.genderSpinner.getSelectedItem());
		assertEquals("1990-05-20", profile.dateOfBirthField.getText().toString());

		// Clicking the date field opens a DatePickerDialog set to the date in the text.
		profile.dateOfBirthField.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		ShadowDatePickerDialog shown = shadowOf(picker);
		assertEquals(1990, shown.getYear());
		assertEquals(4, shown.getMonthOfYear()); // May, months counting from 0
		assertEquals(20, shown.getDayOfMonth());
		// Month index 1 is written back to the field as 02: the index plus one, zero-padded.
		picker.updateDate(1991, 1, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's result reaches the field through the looper, so the test runs it
		// before reading.
		Phone.idle(0);
		assertEquals("1991-02-03", profile.dateOfBirthField.getText().toString());

		profile.firstNameField.setText("Ravindra");
		save(profile);
		assertTrue(Phone.waitFor(profile::isFinishing, 10_000));
		// The back end receives the edited first name and the picked date together with the
		// unchanged fields.
		assertEquals(new BackendServer.Profile("Ravindra", "Kumar", "ravi@example.com", "Male", "1991-02-03"), server.profiles.get(Phone.ANDROID_ID));
		assertTrue(prefs().getBoolean("IsRegister", false));
		// The saved values are also copied into preferences under the User keys.
		assertEquals("Ravindra", prefs().getString("UserFirstName", null));
		assertEquals("1991-02-03", prefs().getString("UserDateOfBirth", null));
		assertEquals(DashboardActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	/** The picker opens on the stored date (months 1-12 in the text, from 0 in the picker) and on the date just picked. */
	@Test
	public void datePickerOpensOnTheShownDate() throws Exception {
		// Only email and date are stored. Month 12 in the text opens the picker on month 11.
		prefs().edit().putString("UserEmailId", "asha@example.com").putString("UserDateOfBirth", "1992-12-04").commit();
		UpdateProfileActivity profile = Phone.start(UpdateProfileActivity.class, null);
		assertEquals("1992 11 4", pickerDate(profile)); // December
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1991, 0, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle(0);
		assertEquals("1991-01-03", profile.dateOfBirthField.getText().toString());
		// Reopening after a pick opens on the newly picked date, not on the one stored earlier.
		assertEquals("1991 0 3", pickerDate(profile)); // January
	}

	/**
	 * Opens the picker and returns year, 0-based month and day joined by spaces, for single-string
	 * comparison.
	 */
	private static String pickerDate(UpdateProfileActivity profile) {
		profile.dateOfBirthField.performClick();
		ShadowDatePickerDialog shown = shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog());
		return shown.getYear() + " " + shown.getMonthOfYear() + " " + shown.getDayOfMonth();
	}

	@Test
	public void emailWithPlusAndNameWithAmpersandAreSavedAsTyped() throws Exception {
		server.addDevice(Phone.ANDROID_ID, "919876543210");
		// Every profile field comes from preferences, including the last name under the key
		// UserLaseName.
		prefs().edit().putString("UserFirstName", "Asha").putString("UserLaseName", "Rao").putString("UserEmailId", "asha@example.com")
				.putString("UserGender", "Female").putString("UserDateOfBirth", "1992-03-04").putString("RegisteredMobileNo", "9876543210")
				.putString("RegisteredMobileMessage", Phone.ANDROID_ID).commit();
		UpdateProfileActivity profile = Phone.start(UpdateProfileActivity.class, null);
		// The + and & characters reach the back end unchanged.
		profile.lastNameField.setText("Rao & Sons");
		profile.emailField.setText("asha+wifi@example.com");
		save(profile);
		assertTrue(Phone.waitFor(profile::isFinishing, 10_000));
		assertEquals(new BackendServer.Profile("Asha", "Rao & Sons", "asha+wifi@example.com", "Female", "1992-03-04"), server.profiles.get(Phone.ANDROID_ID));
		assertEquals("asha+wifi@example.com", prefs().getString("UserEmailId", null));
	}

	@Test
	public void saveChecksFieldsInOrderThenServerMayRefuse() throws Exception {
		UpdateProfileActivity profile = Phone.start(UpdateProfileActivity.class, null);
		// Waits until the progress dialog shown on start exists and is no longer showing, so the
		// save clicks below act on a settled screen.
		assertTrue(Phone.waitFor(() -> profile.progressDialog != null && !profile.progressDialog.isShowing(), 10_000));
		assertEquals("Please enter first name", save(profile));
		profile.firstNameField.setText("Asha");
		assertEquals("Please enter last name", save(profile));
		profile.lastNameField.setText("Rao");
		assertEquals("Please enter Email Id", save(profile));
		// A text with nothing after the @ passes the empty check but fails the format check.
		profile.emailField.setText("asha@");
		assertEquals("Please enter valid Email Id", save(profile));
		profile.emailField.setText("asha@example.com");
		assertEquals("Please enter date of birth", save(profile));
		profile.dateOfBirthField.setText("1992-03-04");
		assertEquals("Please select gender", save(profile));
		profile.genderSpinner.setSelection(2);
		// The mobile number is checked only after every field passes.
		assertEquals("Mobile no is empty", save(profile));

		// a stored profile fills the fields; the number is known but not the device id
		prefs().edit().putString("UserFirstName", "Asha").putString("UserLaseName", "Rao").putString("UserEmailId", "asha@example.com")
				.putString("UserGender", "Female").putString("UserDateOfBirth", "1992-03-04").putString("RegisteredMobileNo", "9876543210").commit();
		UpdateProfileActivity stored = Phone.start(UpdateProfileActivity.class, null);
		assertEquals("Female", stored.genderSpinner.getSelectedItem());
		// The device id is checked after the mobile number, so this screen has a number but no id.
		assertEquals("Device id is empty", save(stored));

		// all checks pass, but the back end knows no such device
		prefs().edit().putString("RegisteredMobileMessage", Phone.ANDROID_ID).commit();
		UpdateProfileActivity unknown = Phone.start(UpdateProfileActivity.class, null);
		save(unknown);
		// The back end's error is shown as "Error : " plus its message. Nothing is saved locally
		// or on the back end, and the screen stays open.
		assertTrue(Phone.waitFor(() -> "Error : Unknown device".equals(ShadowToast.getTextOfLatestToast()), 10_000));
		assertFalse(unknown.isFinishing());
		assertFalse(prefs().getBoolean("IsRegister", false));
		assertTrue(server.profiles.isEmpty());
	}
}
