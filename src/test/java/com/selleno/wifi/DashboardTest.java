/*
 * Checks the dashboard's navigation through the intents the activity asks to start. tiles and
 * screens are parallel arrays, and the last tile, having no class entry, opens the FAQ as a view
 * intent. The menu test uses tapMenu and treats a null entry as the help dialog that opens in
 * place of a screen.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selleno.database.RouterDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard's tiles and the header menu open their screens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	@Before
	public void setUp() throws Exception {
		Phone.install();
		// Creates the routers table before any screen is built, as the other tests do.
		new RouterDatabase(Phone.app()).ensureDatabase();
		Phone.scan();
	}

	/**
	 * Compares backgrounds by the drawable resource they were inflated from.
	 */
	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tilesOpenTheirScreensAndResetOnPause() {
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		DashboardActivity dashboard = controller.get();
		int[] tiles = { R.id.linearLayoutShareWifi, R.id.linearLayoutFindLocation, R.id.linearLayoutWifiAvailable, R.id.linearLayoutProfileIcon,
				R.id.linearLayoutContact, R.id.linearLayoutHelp, R.id.linearLayoutSetting, R.id.linearLayoutFaq };
		Class<?>[] screens = { ShareWifiActivity.class, MapActivity.class, WifiMainActivity.class, UpdateProfileActivity.class,
				ContactUsActivity.class, HelpActivity.class, GPSPreferenceActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			assertTrue(dashboard.findViewById(tiles[i]).performClick());
			// getNextStartedActivity consumes the intent, so each pass sees only its own tile's
			// intent.
			assertEquals(R.drawable.box_red, background(dashboard, tiles[i]));
			Intent opened = shadowOf(dashboard).getNextStartedActivity();
			// tiles has eight entries and screens has seven, so only i = 7, the FAQ tile, takes
			// the else branch.
			if (i < screens.length)
				assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			else {
				assertEquals(Intent.ACTION_VIEW, opened.getAction());
				assertEquals("https://wifi-portal.example/faq", opened.getDataString());
			}
		}
		// On pause the tiles revert, to dark for some and to light for the FAQ tile.
		controller.pause();
		assertEquals(R.drawable.box_dark, background(dashboard, R.id.linearLayoutWifiAvailable));
		assertEquals(R.drawable.box_light, background(dashboard, R.id.linearLayoutFaq));
		assertEquals(R.drawable.box_dark, background(dashboard, R.id.linearLayoutHelp));
	}

	/** Opens the header menu of the screen and taps its entry at this position. */
	private static PopupWindow tapMenu(Activity screen, int position) {
		screen.findViewById(R.id.menuimageview).performClick();
		PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView();
		// performItemClick needs the row's view, which the adapter builds fresh; the id passed is
		// the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return popup;
	}

	@Test
	public void headerMenuOpensEachEntryButNotTheCurrentScreen() {
		Activity dashboard = Phone.start(DashboardActivity.class, null);
		Class<?>[] screens = { GPSPreferenceActivity.class, MapActivity.class, UpdateProfileActivity.class, ShareWifiActivity.class,
				WifiMainActivity.class, ContactUsActivity.class, null, SharedWifiListActivity.class };
		for (int i = 0; i < screens.length; i++) {
			PopupWindow popup = tapMenu(dashboard, i);
			assertFalse(popup.isShowing());
			Intent opened = shadowOf(dashboard).getNextStartedActivity();
			// Entry 6 opens a help dialog instead of a screen, so no intent is expected and Yes
			// must close the dialog.
			if (screens[i] != null)
				assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			else {
				assertNull(opened);
				Dialog help = ShadowDialog.getLatestDialog();
				assertTrue(help.isShowing());
				help.findViewById(R.id.btnYes).performClick();
				assertFalse(help.isShowing());
			}
		}
		// Entry 4 leads to WifiMainActivity, so tapping it on that screen must start nothing.
		Activity wifiAvailable = Phone.start(WifiMainActivity.class, null);
		tapMenu(wifiAvailable, 4);
		assertNull(shadowOf(wifiAvailable).getNextStartedActivity());
	}
}
