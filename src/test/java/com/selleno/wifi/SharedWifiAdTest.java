/*
 * Covers an owner's path from the shared WiFi list to an uploaded ad. The list shows only rows of
 * the local router table whose ownerid equals RegisteredId. Each row's btnAddAd opens
 * CreateAddActivity with that row's bssid, and the first test reaches the list through another
 * screen's menu. CreateAddActivity sends a URL or a camera photo to the back end for a router the
 * back end must know. On success it shows uploaded_successfully and opens WifiMainActivity; a
 * refusal and an unreachable back end both show error_json and keep the screen.
 */
package com.selleno.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.selleno.database.RouterDatabase;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Router;

/** My shared WiFi (SharedWifiListActivity) and uploading an ad (CreateAddActivity). */
@RunWith(RobolectricTestRunner.class)
public class SharedWifiAdTest {
	static final String CAFE = "aa:00:00:00:00:03";
	BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.install();
		new RouterDatabase(Phone.app()).ensureDatabase();
	}

	@Test
	public void menuListsOwnRoutersAndARowOpensItsAdScreen() throws Exception {
		// With an empty table, the list shows no_shared_wifi.
		Activity empty = Phone.start(SharedWifiListActivity.class, null);
		assertTrue(Phone.texts(empty.getWindow().getDecorView()).contains(empty.getString(R.string.no_shared_wifi)));

		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("RegisteredId", "3").commit();
		// Row 1 is owned by 3, which matches RegisteredId; row 2 is owned by 4. The first row's
		// bssid is bound as a parameter.
		new RouterDatabase(Phone.app()).openDatabase().execSQL("INSERT INTO routers (id, sname, bssid, ownerid) VALUES (1, 'Cafe Corner', ?, 3), (2, 'Other', 'aa:09', 4)",
				new Object[] { CAFE });
		Activity feedback = Phone.start(ContactUsActivity.class, null);
		// The menu button opens a popup list, and its item at position 7 leads to the shared WiFi
		// list.
		feedback.findViewById(R.id.menuimageview).performClick();
		ListView menu = (ListView) shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 7, 7);
		Activity list = Phone.next(feedback);
		assertTrue(list instanceof SharedWifiListActivity);
		String shown = Phone.texts(list.getWindow().getDecorView());
		// The visible text is passed as the failure message, so a failing run shows what was on
		// screen.
		assertTrue(shown, shown.contains("Cafe Corner") && !shown.contains("Other") && !shown.contains(list.getString(R.string.no_shared_wifi)));
		ListView rows = list.findViewById(R.id.lvCustomList);
		// The first row's add-ad button passes its router's bssid on to CreateAddActivity.
		rows.getChildAt(0).findViewById(R.id.btnAddAd).performClick();
		Activity ad = Phone.next(list);
		assertEquals(CAFE, ((CreateAddActivity) ad).bssid);
	}

	@Test
	public void adUrlIsUploadedForTheRouter() throws Exception {
		server.addRouter(new Router("Cafe Corner", "Cafe", CAFE, "", "22.7", "75.8"));
		CreateAddActivity ad = Phone.start(CreateAddActivity.class, new Intent(Phone.app(), CreateAddActivity.class).putExtra("bSSID", CAFE));
		ad.findViewById(R.id.btnUpload).performClick();
		// An empty field shows enter_url_or_select_image, and text that is not a URL shows
		// invalid_url.
		assertEquals(ad.getString(R.string.enter_url_or_select_image), ShadowToast.getTextOfLatestToast());
		ad.imageUrlField.setText("not a url");
		ad.findViewById(R.id.btnUpload).performClick();
		assertEquals(ad.getString(R.string.invalid_url), ShadowToast.getTextOfLatestToast());

		// A URL without a scheme is accepted and stored on the back end exactly as typed.
		ad.imageUrlField.setText("www.cafe-corner.in/offer");
		ad.findViewById(R.id.btnUpload).performClick();
		// peek does not consume the started intent, so Phone.next can still read it below.
		assertTrue(Phone.waitFor(() -> shadowOf(ad).peekNextStartedActivity() != null, 10000));
		assertEquals("www.cafe-corner.in/offer", server.router(CAFE).imageUrl);
		assertEquals(ad.getString(R.string.uploaded_successfully), ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.next(ad) instanceof WifiMainActivity);
	}

	@Test
	public void aRefusedOrFailedUploadIsToldAndTheScreenStays() throws Exception {
		CreateAddActivity ad = Phone.start(CreateAddActivity.class, new Intent(Phone.app(), CreateAddActivity.class).putExtra("bSSID", CAFE));
		ad.imageUrlField.setText("www.cafe-corner.in/offer");
		String error = ad.getString(R.string.error_json);
		ad.findViewById(R.id.btnUpload).performClick(); // the back end knows no such router
		assertTrue(Phone.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The reset makes the second wait match only the toast from the second click.
		ShadowToast.reset();
		server.stop(); // the back end cannot be reached
		ad.findViewById(R.id.btnUpload).performClick();
		assertTrue(Phone.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Neither failure leaves the screen.
		assertNull(shadowOf(ad).peekNextStartedActivity());
	}

	@Test
	public void photoFromTheCameraIsShownAndUploaded() throws Exception {
		server.addRouter(new Router("Cafe Corner", "Cafe", CAFE, "", "22.7", "75.8"));
		CreateAddActivity ad = Phone.start(CreateAddActivity.class, new Intent(Phone.app(), CreateAddActivity.class).putExtra("bSSID", CAFE));
		ad.findViewById(R.id.btnSelectPhoto).performClick();
		// The photo dialog offers the camera as its first item.
		assertEquals("Take Photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
		// Robolectric cannot open the camera (MediaStore.scanFile of its file: URI has no provider):
		// the camera app writes the picture where it was asked to and returns
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
		// Request code 2 is the camera result; handling it loads the picture into bitmap.
		ad.onActivityResult(2, Activity.RESULT_OK, null);
		assertNotNull(ad.bitmap);

		ad.findViewById(R.id.btnUpload).performClick();
		assertTrue(Phone.waitFor(() -> shadowOf(ad).peekNextStartedActivity() != null, 10000));
		assertEquals(ad.getString(R.string.uploaded_successfully), ShadowToast.getTextOfLatestToast());
		// A photo upload sets the router's ad type to image.
		assertEquals("image", server.router(CAFE).imageType);
	}

	@Test
	public void cameraResultWhileStorageCannotBeListedDoesNotCrash() throws Exception {
		CreateAddActivity ad = Phone.start(CreateAddActivity.class, new Intent(Phone.app(), CreateAddActivity.class).putExtra("bSSID", CAFE));
		assertTrue(Environment.getExternalStorageDirectory().delete()); // unmounted: nothing to list
		// The same camera result arrives with the storage directory gone, and the screen must stay
		// open.
		ad.onActivityResult(2, Activity.RESULT_OK, null);
		assertFalse(ad.isFinishing());
	}
}
