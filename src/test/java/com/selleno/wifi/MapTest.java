/*
 * Tests the router map and the router sync against BackendServer. setUp installs fresh, creates
 * the routers table and, through ShareWifiTest.location, gives the phone a location at latitude
 * 22.7253. router() adds a back-end router whose BSSID is built from the current router count.
 * map, marker and rows read the map's markers and the local table back. Places replaces Geocoder
 * only in the test whose @Config names it.
 */
package com.selleno.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.selleno.database.RouterDatabase;
import com.selleno.utilities.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Router;

/** The map of routers (MapActivity) and the router sync it runs (RouterSyncTask). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.install();
		new RouterDatabase(Phone.app()).ensureDatabase();
		ShareWifiTest.location(true, 22.7253);
	}

	static GoogleMap map(MapActivity activity) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static Marker marker(MapActivity activity, String title) {
		// Titles carry a label, the name, then ~ and more text, so lookup is by prefix; null means
		// no such marker.
		return map(activity).getMarkers().stream().filter(m -> m.getTitle().startsWith(title)).findFirst().orElse(null);
	}

	/**
	 * where is a SQL selection without the WHERE keyword; null counts every row.
	 */
	static long rows(String where) {
		return DatabaseUtils.queryNumEntries(new RouterDatabase(Phone.app()).openDatabase(), "routers", where);
	}

	Router router(String name, double lat, double lng) {
		// 10 plus the count gives a distinct fifth segment in decimal, for example
		// bb:00:00:00:10:00 for the first router and 130 for the 121st.
		Router r = new Router(name, name.toLowerCase(Locale.ROOT), "bb:00:00:00:" + (10 + server.routers.size()) + ":00", "", "" + lat, "" + lng);
		r.wifiAddress = "mg road, indore";
		r.rating = "4";
		r.updatedDate = "2024-01-01 00:00:00";
		return server.addRouter(r);
	}

	@Test
	public void onlineMapPullsEveryPageAndMarksRoutersWithin20Km() throws Exception {
		// Owner type users gives the Free As Air label instead of Public, as asserted below.
		router("Own Spot", 22.7253, 75.8655).ownerType = "users";
		for (int i = 1; i < 55; i++)
			router("Net " + i, 22.7253 + i * 0.001, 75.8655);
		router("Edge", 22.7253 + 0.23, 75.8655); // about 25 km away
		router("Delhi", 28.6139, 77.2090);

		MapActivity activity = Phone.start(MapActivity.class, null);
		assertTrue(Phone.waitFor(() -> !map(activity).getMarkers().isEmpty(), 15000));
		// All 57 routers are stored across the pages fetched, but only the 55 within range get
		// markers: the own spot and the 54 nets.
		assertEquals(57, rows(null));
		assertEquals(55, map(activity).getMarkers().size());
		assertNotNull(marker(activity, "Public : Net 54~"));
		assertNull(marker(activity, "Public : Edge"));
		View window = map(activity).getInfoWindowAdapter().getInfoContents(marker(activity, "Free As Air : Own Spot~"));
		// The info window shows the title up to the ~, then the address with each word
		// capitalised.
		assertEquals("Free As Air : Own Spot\nMg Road, Indore\n", Phone.texts(window));
		assertEquals(4f, ((RatingBar) window.findViewById(R.id.wifiRating)).getRating(), 0);
		assertEquals(22.7253, map(activity).getCameraPosition().target.latitude, 1e-9);
	}

	/** The phone's geocoding service: knows one place. */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			Address place = new Address(Locale.ROOT);
			place.setLatitude(23.2599);
			place.setLongitude(77.4126);
			// Any other name gets an empty list, which the search shows as Location not found.
			return name.equals("Bhopal") ? Arrays.asList(place) : new ArrayList<>();
		}
	}

	@Test
	@Config(shadows = Places.class)
	public void offlineMapComesFromTheLocalTableAndSearchMovesIt() throws Exception {
		// Park lies near the phone and Lake near the Bhopal point used later, so offline only Park
		// is marked until the search moves the map.
		new RouterDatabase(Phone.app()).openDatabase().execSQL("INSERT INTO routers (id, sname, ssid, bssid, lat, long, wifi_address, rating, owner_type) VALUES"
				+ " (1, 'Park', 'park', 'aa:01', 22.73, 75.86, '', '3', 'public_users'), (2, 'Lake', 'lake', 'aa:02', 23.26, 77.41, '', '3', 'public_users')");
		router("Online Only", 22.7253, 75.8655);
		Phone.wifi(false, null, null);
		MapActivity activity = Phone.start(MapActivity.class, null);
		assertEquals("Please check your internet", ShadowToast.getTextOfLatestToast());
		assertEquals(1, map(activity).getMarkers().size());
		assertNotNull(marker(activity, "Public : Park~Address not available"));
		// Still 2 rows, so the back-end-only router was not fetched with WiFi off.
		assertEquals(2, rows(null));

		activity.findViewById(R.id.btnFindLocation).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText place = dialog.findViewById(R.id.editTextLocation);
		dialog.findViewById(R.id.btnSearch).performClick();
		assertEquals("Please enter location", ShadowToast.getTextOfLatestToast());
		place.setText("Atlantis");
		dialog.findViewById(R.id.btnSearch).performClick();
		assertEquals("Location not found", ShadowToast.getTextOfLatestToast());
		place.setText("Bhopal");
		dialog.findViewById(R.id.btnSearch).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(23.2599, map(activity).getCameraPosition().target.latitude, 1e-9);
		assertNotNull(marker(activity, "Public : Lake~"));
	}

	/** The map reads the location every 10 s: one reading listens for updates at a time, none once the map has stopped. */
	@Test
	public void locationReadingsEndWithTheNextAndWhenTheMapStops() {
		Phone.wifi(false, null, null);
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
		LocationManager locations = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
		// 35 s spans several 10 s readings; one listener left means each reading unregisters the
		// one before it.
		Phone.idle(35000);
		assertEquals(1, shadowOf(locations).getRequestLocationUpdateListeners().size());
		map.pause().stop();
		// 12 s is longer than one interval, so a reading still scheduled after the stop would show
		// here.
		Phone.idle(12000);
		assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
	}

	@Test
	public void syncPagesInsertsNewReplacesUpdatedAndKeepsIdsUnique() throws Exception {
		for (int i = 0; i < 120; i++)
			router("Net " + i, 22.7, 75.8);
		// two syncs that both began on the empty table (the map's and the connection check's)
		RouterSyncTask first = new RouterSyncTask(null, Phone.app()), second = new RouterSyncTask(null, Phone.app());
		// The two run one after the other on the same empty table; 120 rows, not 240, shows no id
		// was inserted twice.
		first.fetchPage();
		second.fetchPage();
		assertEquals(120, rows(null));

		// Index 4 is the fifth router added, which the table holds under id 5; the newer
		// updatedDate marks it as changed.
		Router changed = server.routers.get(4);
		changed.sname = "Renamed";
		changed.updatedDate = "2025-01-01 00:00:00";
		router("Late", 22.7, 75.8);
		// A further sync adds one row for Late and replaces the renamed router in place, giving
		// 121 rows.
		AppState.getInstance(Phone.app()).syncData();
		assertEquals(121, rows(null));
		assertEquals(1, rows("id = 5 AND sname = 'Renamed'"));
	}
}
