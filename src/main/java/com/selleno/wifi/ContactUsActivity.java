package com.selleno.wifi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selleno.menu.HeaderMenuController;
import com.selleno.utilities.AppLog;
import com.selleno.utilities.FileHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to share the user's feedback with the server
 */
public class ContactUsActivity extends Activity {
    EditText messageField;
    Spinner categorySpinner;
    private Button submitButton;
    ProgressDialog progressDialog;
    private SharedPreferences preferences;
    AppLog networkChecker;
    FileHelper fileHelper;
    String responseText, messageText, requestUrl;
    private HeaderMenuController feedbackHeader;
    private Tracker tracker;
    String androidId, feedbackType;
    private Intent homeIntent;
    private String status;

    /**
     * initialize all views
     */
    private void initViews() {
        networkChecker = new AppLog(this);
        //set custom header bar with title "Feedback"
        feedbackHeader = new HeaderMenuController(this, getResources().getString(R.string.feedback));
        //Initialize views
        categorySpinner = (Spinner) findViewById(R.id.spinneeContactCategory);
        messageField = (EditText) findViewById(R.id.editTextMessage);
        submitButton = (Button) findViewById(R.id.btnContactSubmit);
        //get devices uniue id
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Execute task to submit the user's feedback
     */
    public void submitFeedback() {
        // Checks connectivity first so a send task is never started offline; the user sees a toast
        // instead.
        Boolean hasInternet = networkChecker.isNetworkAvailable();
        /*check internet exist or not if yes submit feedback
         *otherwise display toast with message no internet
        */
        if (hasInternet) {
            new ContactUsSendTask(this).execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handle the response from the server
     *
     * @param result
     */
    public void handleResponse(String result) {
        try {
            JSONObject root = new JSONObject(result);
            status = root.getString("Status");
            if (status.equalsIgnoreCase("Success")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.feedback_submit_successfully), Toast.LENGTH_LONG).show();
                // finish() runs before startActivity, so going back from the home screen does not
                // return to the feedback form.
                this.finish();
                homeIntent = new Intent(getApplicationContext(), WifiMainActivity.class);
                startActivity(homeIntent);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_json), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_json), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove the title bar of the activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Set layout of the activity
        setContentView(R.layout.activity_contact_us);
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
            tracker.setScreenName(getResources().getString(R.string.feedback));
            // An empty string is sent as the user id when no registered id is stored.
            tracker.set("&uid", analyticsUserId);
            tracker.c(true);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after setContentView, since it looks up views in that layout.
        initViews();
        //listener to give click call for feedback
        submitButton.setOnClickListener(new SubmitClickListener(this));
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
