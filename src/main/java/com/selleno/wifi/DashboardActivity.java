package com.selleno.wifi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selleno.menu.HeaderMenuController;
import com.selleno.utilities.AppLog;

/**
 * Class to display all the feature as a set of buttons. The button consists of select user's wifi setting,
 * locate nearest hot spots,share user's home free wifi,see all available wifi, update user's
 * profile,contact us if any query, navegate to user to help page and show FAQ of the app
 */
public class DashboardActivity extends Activity implements View.OnClickListener {
    private LinearLayout shareWifiLayout, findLocationLayout, faqLayout, wifiAvailableLayout, profileLayout, contactLayout, helpLayout, settingsLayout;
    private AppLog connectionHelper;
    private int rowHeight;
    private HeaderMenuController headerBar;
    private LinearLayout firstRow, secondRow, thirdRow, fourthRow;
    private int initialRows = 1, secondaryRows = 2;
    private Intent intent;
    private SharedPreferences preferences;
    private String registeredId;
    private Tracker tracker;
 
    /**
     * Initialize all UI components #dashboard activity screen
     */

    public void initViews() {
        //Initialize custome header
        headerBar = new HeaderMenuController(this, "OpenSpot");
        //Initialize connection checker
        connectionHelper = new AppLog(this);
        //Initialize all layouts
        shareWifiLayout = (LinearLayout) findViewById(R.id.linearLayoutShareWifi);
        findLocationLayout = (LinearLayout) findViewById(R.id.linearLayoutFindLocation);
        faqLayout = (LinearLayout) findViewById(R.id.linearLayoutFaq);
        wifiAvailableLayout = (LinearLayout) findViewById(R.id.linearLayoutWifiAvailable);
        profileLayout = (LinearLayout) findViewById(R.id.linearLayoutProfileIcon);
        contactLayout = (LinearLayout) findViewById(R.id.linearLayoutContact);
        helpLayout = (LinearLayout) findViewById(R.id.linearLayoutHelp);
        settingsLayout = (LinearLayout) findViewById(R.id.linearLayoutSetting);
        //Setthe Touch event of dashboard's all layouts
        shareWifiLayout.setOnClickListener(this);
        findLocationLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        wifiAvailableLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        //Get the horizontal linear layouts
        firstRow = (LinearLayout) findViewById(R.id.linearLayoutFirstRow);
        //set the height of each horizontal linear layout
        firstRow.getLayoutParams().height = rowHeight;
        secondRow = (LinearLayout) findViewById(R.id.linearLayoutSecondRow);
        secondRow.getLayoutParams().height = rowHeight;
        thirdRow = (LinearLayout) findViewById(R.id.linearLayoutThirdRow);
        thirdRow.getLayoutParams().height = rowHeight;
        fourthRow = (LinearLayout) findViewById(R.id.linearLayoutFourthRow);
        fourthRow.getLayoutParams().height = rowHeight;
    }

    /**
     * Set the click listner for dashboard elements and handle click events #dashboard activity screen
     */
    @Override
    public void onClick(View v) {
        //Set click action to Wifi Share Layout
        if (v.getId() == R.id.linearLayoutShareWifi) {
            shareWifiLayout.setBackgroundResource(R.drawable.box_red);
            startActivity(new Intent(getApplicationContext(), ShareWifiActivity.class));
        }
        //Set click action to hotspot location Layout
        if (v.getId() == R.id.linearLayoutFindLocation) {
            findLocationLayout.setBackgroundResource(R.drawable.box_red);
            startActivity(new Intent(getApplicationContext(), MapActivity.class));
        }
        //Set click action to FAQ Layout
        if (v.getId() == R.id.linearLayoutFaq) {
            faqLayout.setBackgroundResource(R.drawable.box_red);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wifi-portal.example/faq"));
            startActivity(intent);
        }
        //Set click action to WiFi Available Layout
        if (v.getId() == R.id.linearLayoutWifiAvailable) {
            wifiAvailableLayout.setBackgroundResource(R.drawable.box_red);
            startActivity(new Intent(getApplicationContext(), WifiMainActivity.class));
        }
        //Set click action to ProfileLayout
        if (v.getId() == R.id.linearLayoutProfileIcon) {
            profileLayout.setBackgroundResource(R.drawable.box_red);
            startActivity(new Intent(getApplicationContext(), UpdateProfileActivity.class));
        }
        //Set click action to Contact Layout
        if (v.getId() == R.id.linearLayoutContact) {
            contactLayout.setBackgroundResource(R.drawable.box_red);
            startActivity(new Intent(getApplicationContext(), ContactUsActivity.class));
        }
        //Se click action to Help Layout
        if (v.getId() == R.id.linearLayoutHelp) {
            helpLayout.setBackgroundResource(R.drawable.box_red);
            startActivity(new Intent(getApplicationContext(), HelpActivity.class));
        }
        //Se click action to Setting Layout
        if (v.getId() == R.id.linearLayoutSetting) {
            settingsLayout.setBackgroundResource(R.drawable.box_red);
            startActivity(new Intent(getApplicationContext(), GPSPreferenceActivity.class));
        }
    }

    /**
     * #dashboard activity screen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove the header title of the activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set layout for activity
        setContentView(R.layout.activity_dashboard);
        //Initialize google's analytics tracker
        try {
            //Initialize default shared preferences
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            //get user's registered id
            registeredId = preferences.getString(getString(R.string.pref_key_registered_id), "");
            //Initialize google's analytics tracker
            tracker = ((GoogleAnalyticsApp) getApplication()).getTracker(
                    TrackerType.APP_TRACKER);
            //common tracking for google's analytics
            tracker.setScreenName("Dashboard Screen");
            tracker.set("&uid", registeredId);
            tracker.c(true);
            tracker.send(new HitBuilders.EventBuilder().setCategory(
                    "UX Test").setAction("User Sign In").build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // get the display metrics of the screen
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //get height of the screen
        rowHeight = metrics.heightPixels;
        //reduce 250 pixel from whole screen height
        rowHeight -= 250;
        //get the hieght of each row
        rowHeight /= 4;
        //Initialize all views
        initViews();

    }


    /**
     * Resets the tiles because they are only turned red on tap and nothing else clears it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wifiAvailableLayout.setBackgroundResource(R.drawable.box_dark);
        findLocationLayout.setBackgroundResource(R.drawable.box_light);
        shareWifiLayout.setBackgroundResource(R.drawable.box_light);
        profileLayout.setBackgroundResource(R.drawable.box_dark);
        settingsLayout.setBackgroundResource(R.drawable.box_dark);
        contactLayout.setBackgroundResource(R.drawable.box_light);
        faqLayout.setBackgroundResource(R.drawable.box_light);
        helpLayout.setBackgroundResource(R.drawable.box_dark);
    }

    /*Track detail of the Activity for google's analytics*/
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /*Stop tracking detail of the Activity for google's analytics*/
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


}
