/*
 * Shows a Google map centered on the device location, or on AppState.defaultLocation when none is
 * available, with a marker for each router row near that point. onCreate starts RouterSyncTask
 * when online and calls setupMap directly when offline. setupMap gets the map once, picks the
 * center and calls loadMarkers. loadMarkers reads rows from RouterDatabase and ends by calling
 * updateLocation, which takes a fresh location reading and starts a MapCountDownTimer only while
 * isActive is true. The map, location tracker and current coordinates are fields shared by these
 * methods.
 */
package com.selleno.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.selleno.database.RouterDatabase;
import com.selleno.location.LocationTracker;
import com.selleno.menu.HeaderMenuController;
import com.selleno.utilities.AppLog;
import com.selleno.utilities.AppState;

/**
 * 
 * 
 * This activity controls google map display
 *
 */
public class MapActivity extends Activity {

	/*
	 * Instances
	 */

	GoogleMap googleMap;
	private RouterDatabase databaseHelper;
	private Cursor resultCursor;
	private LocationTracker locationTracker;
	private AppLog connectivityHelper;	

	private HeaderMenuController headerController;
	private Tracker tracker;


	/*
	 * Views references
	 */

	ProgressDialog progressDialog;
	private Button findLocationButton;
	View contentView;
	private DisplayMetrics displayMetrics;


	private com.google.android.gms.maps.model.d mapOverlay;
	private Button searchButton;
	EditText searchInput;
	private boolean networkAvailable;
	/*
	 * Current map coordinates
	 */

	private double currentLatitude = 22.7253;
	/**
	 * Initial center only; setupMap and updateLocation overwrite both coordinates before they are
	 * used.
	 */
	private double currentLongitude = 75.8655;
	private SharedPreferences prefs;

	Dialog searchDialog;

	/*
	 * Timing control
	 */

	private boolean isActive  = true;
	int screenWidth;
	TextView nameText;
	TextView addressText;
	RatingBar ratingBar;

	/**
	 * 
	 * Activity initializations
	 * 
	 */
	private void initHelpers(){

		headerController = new HeaderMenuController(MapActivity.this, "Find Location");		
		findLocationButton = (Button) findViewById(R.id.btnFindLocation);			
		connectivityHelper = new AppLog(MapActivity.this);
	}

	/**
	 * 
	 * 
	 * Start map for current location of user
	 * 
	 */
	@SuppressLint("NewApi")
	final void setupMap() {

		try {

			if (googleMap == null) {

				// The map is looked up only while the field is null, so later calls reuse it. If
				// the fragment gives no map, the method toasts and returns before any marker or
				// camera work.
				googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

				if (googleMap == null) {

					Toast.makeText(getApplicationContext(),"Sorry! unable to create maps",Toast.LENGTH_SHORT).show();
					return;
				}
			}
			locationTracker = new LocationTracker(MapActivity.this);

			// Without a location fix the user is asked to turn on GPS and the map centers on
			// AppState.defaultLocation instead.
			if (locationTracker.isLocationAvailable()) {

				currentLatitude  = locationTracker.getLatitude();
				currentLongitude = locationTracker.getLongitude();

			} else {

				Toast.makeText(getApplicationContext(), "Please turn on  GPS", Toast.LENGTH_SHORT).show();				

				currentLatitude = AppState.defaultLocation.latitude;
				currentLongitude = AppState.defaultLocation.longitude;
			}

			// Markers are loaded for the chosen center before the camera moves, and zoom 14 then
			// frames that same point.
			loadMarkers(currentLatitude,currentLongitude,false);			
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().b(true);
			googleMap.getUiSettings().a(false);		
			// normal map type
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);  			

			// center the camera on the current coordinates
			CameraPosition cp = new CameraPosition.Builder().target(
					new LatLng(currentLatitude, currentLongitude)).zoom(14.0F).build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));             

		} catch (Exception e) {

			// Any exception here, including one from loadMarkers or updateLocation, is printed and
			// also shown as a long toast with its text.
			e.printStackTrace();	
			Toast.makeText(getApplicationContext(), "map ex="+e, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 
	 * This method get current user location.
	 * 
	 */
	public void updateLocation() {
		// use the device location when available, else the default one; the last reading's
		// location updates end here, and this reading's too once the map has stopped
		if (locationTracker != null)
			locationTracker.stopUpdates();
		locationTracker = new LocationTracker(MapActivity.this);
		if (locationTracker.isLocationAvailable()) {

			currentLatitude = locationTracker.getLatitude();
			currentLongitude = locationTracker.getLongitude();

		}else{

			currentLatitude = AppState.defaultLocation.latitude;
			currentLongitude = AppState.defaultLocation.longitude;
		}
		if (!isActive)
			locationTracker.stopUpdates();

		if(mapOverlay != null) {			
			mapOverlay.a();

		}		
		// Every update ends by trying to schedule the next one; startRefreshTimer does nothing
		// while isActive is false.
		startRefreshTimer();		
	}

	/**
	 * 
	 * Load markers on the map for nearby WiFi locations.
	 * 
	 */
	public void loadMarkers(double lat,double lng, boolean addMarkers){

        int markerCounter  = 0; 
		double markerLatitude = 0;
		double markerLongitude = 0;
		String  markerName;
		String  markerAddress;
		String  markerSSID;
		String  markerLatstr;
		String  markerLongStr;
		String  markerRating;
		String  markerOwnerType;

		// A new helper is made on every call and closed at the end, together with the cursor's
		// database.
		databaseHelper  = new RouterDatabase(getApplicationContext());;

		resultCursor    = databaseHelper.getNearbyRouters(lat, lng);		

		// An empty result skips the loop; the closing and listener setup below still run.
		if(resultCursor.moveToFirst()) {

			do{	

				markerCounter++;

				markerName   	= resultCursor.getString(resultCursor.getColumnIndex("sname"));
				markerAddress 	= resultCursor.getString(resultCursor.getColumnIndex("wifi_address"));
				markerSSID     	= resultCursor.getString(resultCursor.getColumnIndex("ssid"));
				markerLatstr   	= resultCursor.getString(resultCursor.getColumnIndex("lat"));
				markerLongStr   = resultCursor.getString(resultCursor.getColumnIndex("long"));
				markerRating   	= resultCursor.getString(resultCursor.getColumnIndex("rating"));
				markerOwnerType = resultCursor.getString(resultCursor.getColumnIndex("owner_type"));
				
				// Inside a do-while, continue jumps to the moveToNext condition, so an unparsable
				// lat or long skips only its own row.
				try{

					markerLatitude = Double.parseDouble(markerLatstr);
					markerLongitude = Double.parseDouble(markerLongStr);

				}catch(Exception e){
					// no position: the row gets no marker
					continue;
				}

				// An empty address gets a placeholder so the title always has text after the "~".
				if(markerAddress.equalsIgnoreCase("")) {

					markerAddress = "Address not available";
				}
											
					// The rating goes into the snippet. An owner_type of "public_users" (any case)
					// gets the blue icon and a title built from the SSID; every other value gets
					// the red icon and a title built from sname. Both titles join name and address
					// with "~", e.g. "Public : <capitalized ssid>~Main St".
					MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(markerLatitude, markerLongitude)).draggable(false);
					markerOptions.snippet(markerRating);
					if(markerOwnerType.equalsIgnoreCase("public_users")) {  

						markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.wifi_list_blue_icon2));
						markerSSID = "Public : "+AppLog.capitalize(markerSSID);
						markerOptions.title(markerSSID+"~"+markerAddress);

					}else {

						markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.wifi_list_red_icon2));
						markerName = "Free As Air : "+AppLog.capitalize(markerName);
						markerOptions.title(markerName+"~"+markerAddress);
					}		
					googleMap.addMarker(markerOptions);					
						
					 
			}while(resultCursor.moveToNext());

		}
		// the cursor's own connection, opened for it by the helper, closes with it
		((SQLiteCursor) resultCursor).getDatabase().close();
		// The cursor's database was closed just above, then the cursor and helper are closed, so
		// no connection stays open between refreshes.
		resultCursor.close();
		databaseHelper.close();
		// The adapter and click listener are set again on each call, replacing the previous ones;
		// updateLocation then runs last.
		googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
		googleMap.setOnInfoWindowClickListener(new MarkerClickListener(this) );
		// check for updated location
		updateLocation();
	}

	/**
	 * 
	 * This method starts timer for updating markers on the google map view
	 * 
	 */
	public void startRefreshTimer(){

		if(isActive == true){

			// The timer is created with a total of 11000 ms and an interval of 10000 ms.
			int refreshtime = 10000;	
			new MapCountDownTimer(MapActivity.this,refreshtime+1000, refreshtime).start();

		}
	}

	public void showSearchDialog(){
		
		searchDialog   = new Dialog(MapActivity.this);
		searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Unlike the registration dialogs, this one can be dismissed with back or an outside
		// touch.
		searchDialog.setCancelable(true);
		searchDialog.setContentView(R.layout.search_popup_dialog);
		searchDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
			
		searchDialog.getWindow().setGravity(Gravity.CENTER);        
		// set the custom dialog components - text, input and button
		TextView text = (TextView) searchDialog.findViewById(R.id.confirm_pass_text);
		
		// Kept in fields so the input and button stay reachable after this method returns.
		searchInput = (EditText) searchDialog.findViewById(R.id.editTextLocation);
		searchButton    = (Button) searchDialog.findViewById(R.id.btnSearch);
		
		searchDialog.show();		
		searchButton.setOnClickListener(new SearchClickListener(this));
	}
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);

		try{

			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());					
			// The registered id, or an empty string if none is saved, is sent as the analytics
			// user id.
			String mobileNo = prefs.getString(getString(R.string.pref_key_registered_id), "");                     
			// Get tracker.
			tracker  = ((GoogleAnalyticsApp) getApplication()).getTracker(TrackerType.APP_TRACKER);		
			tracker.setScreenName(getResources().getString(R.string.find_location));
			tracker.set("&uid", mobileNo);   
			tracker.c(true);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}catch(Exception e){

			e.printStackTrace();
		}

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Obtain the DISPLAY SCREEN WIDTH.
		screenWidth = displayMetrics.widthPixels;
		
		initHelpers();		
		// fetch the updated routers in the background when online
		 try{
		// The network check, the task launch and the offline setupMap call all sit in a try with
		// an empty catch, so any exception there produces no message.
		networkAvailable = connectivityHelper.isNetworkAvailable();	
		if(networkAvailable){		
			 new RouterSyncTask(MapActivity.this, getApplicationContext()).execute();
		}
		else{
			Toast.makeText(getApplicationContext(),"Please check your internet", Toast.LENGTH_LONG).show();
			// load routers  when there is no internet 
			 setupMap();			
		 }
		 }catch (Exception ex) {
		}
		// findLocationButton is assigned in initHelpers, which must run before this line.
		findLocationButton.setOnClickListener(new RefreshMapClickListener(MapActivity.this));			

	}

	@Override
	public void onStart() {

		super.onStart();
		// Together with onStop this gates startRefreshTimer, so no new refresh timer starts while
		// the activity is stopped.
		isActive = true;		
	}

	@Override
	public void onStop() {

		super.onStop();
		isActive = false;        	
	}
}
