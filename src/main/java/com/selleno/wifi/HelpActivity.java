/*
 * Help screen that pairs helpTexts with help images fetched by ImageLoadTask and shown in a
 * ViewPager. A skip button is handled by HelpCloseClickListener. onCreate sends an analytics
 * screen view, stores the screen size in pixels and starts the download only when AppLog reports a
 * network. Without a network it shows a toast and starts no download. ImageLoadTask and
 * HelpCloseClickListener receive this activity, and the package-visible fields such as viewPager,
 * helpImages and pagerAdapter are within their reach.
 */
package com.selleno.wifi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selleno.menu.HeaderMenuController;
import com.selleno.utilities.AppLog;

/**
 * Display help content if user want to know how to use the app.
 */
public class HelpActivity extends Activity {
    ViewPager viewPager;
    ArrayList<Bitmap> helpImages = new ArrayList<Bitmap>();
    /**
     * Eight entries, in the same order as the eight image URLs passed to ImageLoadTask in
     * onCreate, so text and image line up by position.
     */
    String[] helpTexts = {
            "Tap on the button “WiFi Available” to see available networks.",
            "You will be connected to OpenSpot's hotspot automatically if there are any OpenSpot's hotspots in range. “Public” networks are open hotspots. “Others” contains all WiFi networks which are password protected.",
            "If no available networks found, you can check the nearest hotspots on the “Find Location”.",
            "Green marked hotspots are OpenSpot's official hotspots, blue ones are public hotspots, they may requires sign-in. For further details of the hotspots tap the marker.",
            "Tap the marker to view hotspot's address. Now tap Navigate icon from the bottom of the screen to navigate to your desired hotspot's location.",
            "Tap “Share Open WiFi” to share your public internet with others",
            "Select your WiFi router, provide your name & WiFi's password. Optionally you can limit it for specific period of time by tapping the check box & “Submit” it to share.",
            "Manage or edit your profile."
    };
    private AppLog connectionHelper;
    /**
     * Pixel sizes filled from the display metrics in onCreate; both are 0 until then.
     */
    int screenWidth, screenHeight;
    private Button skipButton;
    private SharedPreferences preferences;
    private DisplayMetrics metrics;
    private boolean hasInternet;
    private HeaderMenuController headerBar;
    Bitmap bitmap;
    ProgressDialog progressDialog;
    PagerAdapter pagerAdapter;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);
        //Initialize google's analytics tracker
        try {
            //Initialize default shared preferences
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            //get user's registered id
            String analyticsUserId = preferences.getString(getString(R.string.pref_key_registered_id), "");
            //Initialize google's analytics tracker
            tracker = ((GoogleAnalyticsApp) getApplication()).getTracker(
                    TrackerType.APP_TRACKER);
            //common tracking for google's analytics
            tracker.setScreenName("Help Screen");
            tracker.set("&uid", analyticsUserId);
            tracker.c(true);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Get device's screen resolution to set images
        try {
            //get device's screen metrics
            metrics = new DisplayMetrics();
            // getMetrics fills the metrics object for the default display; heightPixels and
            // widthPixels are then copied out.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            //get height and width of the device's screen
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            // set custom header
            headerBar = new HeaderMenuController(this, "Help");
            // set skip button to skip the help
            skipButton = (Button) findViewById(R.id.btnSkip);
            // The listener is given this activity.
            skipButton.setOnClickListener(new HelpCloseClickListener(this));
            //Initialize the viewPager
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            //check internet exist on device or not
            this.connectionHelper = new AppLog(this);
            // Connectivity is checked once at creation; if a network appears later while the
            // screen is open, nothing retries the download.
            hasInternet = this.connectionHelper.isNetworkAvailable();
            if (hasInternet == true) {
                // The URLs are passed as varargs in display order, matching the order of
                // helpTexts.
                new ImageLoadTask(this).execute(
                        "https://wifi-portal.example/helpimage/help_wifi_available.png",
                        "https://wifi-portal.example/helpimage/help_wifi_available_list.png",
                        "https://wifi-portal.example/helpimage/help_location.png",
                        "https://wifi-portal.example/helpimage/help_location_map1.png",
                        "https://wifi-portal.example/helpimage/help_location_map2.png",
                        "https://wifi-portal.example/helpimage/help_share_wifi.png",
                        "https://wifi-portal.example/helpimage/help_share_wifi_inner.png",
                        "https://wifi-portal.example/helpimage/help_profile.png");
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "Internet not available.", Toast.LENGTH_LONG)
                        .show();

            }
        } catch (Exception e) {
            // A failure anywhere in this block, such as a view id missing from the layout, is only
            // printed, and the steps after it are skipped.
            e.printStackTrace();
        }
    }

	/*Track detail of the Activity for google's analytics*/
    @Override
    protected void onStart() {
        super.onStart();
        // reportActivityStart here and reportActivityStop in onStop form the pair analytics uses
        // to track time on this screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

	/*Stop tracking detail of the Activity for google's analytics*/
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
