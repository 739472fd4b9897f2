/*
 * Shows a web page whose address comes from the "WebSiteOpen" preference and records how long it
 * was viewed. When perform, the ActionCallback method, runs, the start time is taken and a
 * 10-second CloseCountdownTimer begins; updateCountdown turns a remaining-millisecond value into
 * the countdown text. onPause adds each visible stretch to durationSeconds, and onRestart begins a
 * new stretch. onDestroy stamps the end time and calls saveAdvertisementData, which writes the
 * user id, BSSID, start, end and duration to preferences and starts AdTrackTask.
 */
package com.selleno.wifi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selleno.callback.ActionCallback;
import com.selleno.registration.AdTrackTask;
import com.selleno.utilities.ProgressWebView;

import java.util.Calendar;
import java.util.Date;

public class WebViewActivity extends Activity implements ActionCallback {
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;
    private Tracker tracker;
    TextView timerText;
    ProgressWebView webView;
    Button closeButton;
    private String userId, bssid, websiteUrl;

    private CountDownTimer countDownTimer;
    private ImageView menuImage;

    private Calendar calendar;
    /**
     * Start and end are whole seconds since the epoch; durationSeconds sums the visible intervals.
     */
    private long startTimeSeconds, endTimeSeconds, secondsRemaining, durationSeconds;
    private Date startDate, endDate;

    @Override
    public void perform() {
        calendar = Calendar.getInstance();
        startDate = calendar.getTime();
        startTimeSeconds = System.currentTimeMillis() / 1000;
        // Only the first call creates and starts the timer, but later calls still move startDate
        // and startTimeSeconds forward. The timer runs 10000 ms with a 1000 ms tick.
        if (countDownTimer == null) {
            countDownTimer = new CloseCountdownTimer(this, 10000, 1000);
            countDownTimer.start();
        }
    }

    public void updateCountdown(long millis) {
        // Integer division drops the fraction, so 7400 ms shows "Wait... 7". Values above 10
        // seconds leave the text unchanged.
        secondsRemaining = millis / 1000;
        if (secondsRemaining <= 10) {
            timerText.setText("Wait... " + secondsRemaining);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // endTimeSeconds is set before saving, so the stored end time is the moment of
        // destruction. onPause has already run by now, so the duration includes the last visible
        // stretch.
        endTimeSeconds = System.currentTimeMillis() / 1000;
        saveAdvertisementData();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // The device back button is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    public void saveAdvertisementData() {
        // Saving the values into application setting file.
        prefsEditor = preferences.edit();
        prefsEditor.putString(getString(R.string.pref_key_advertisement_user_id), userId);
        prefsEditor.putString(getString(R.string.pref_key_advertisement_bssid), bssid);
        prefsEditor.putString(getString(R.string.pref_key_advertisement_start_time), String.valueOf(startTimeSeconds));
        prefsEditor.putString(getString(R.string.pref_key_advertisement_end_time), String.valueOf(endTimeSeconds));
        prefsEditor.putString(getString(R.string.pref_key_advertisement_duration), String.valueOf(durationSeconds));
        prefsEditor.commit();

        AdTrackTask adTrackTask = new AdTrackTask(getApplicationContext());
        adTrackTask.execute();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userId = preferences.getString(getString(R.string.pref_key_registered_id), "");
        bssid = preferences.getString(getString(R.string.pref_key_bssid), "");

        try {
            tracker = ((GoogleAnalyticsApp) getApplication()).getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName(getString(R.string.advertisement_screen));
            tracker.set("&uid", userId);
            tracker.c(true);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        menuImage = (ImageView) findViewById(R.id.menuimageview);
        menuImage.setVisibility(View.INVISIBLE);

        // JavaScript is enabled for the loaded page, and page loading is handled by
        // ErrorPageWebViewClient, which is handed this activity.
        websiteUrl = preferences.getString("WebSiteOpen", "https://www.wifi-portal.example");
        webView = (ProgressWebView) findViewById(R.id.baseweb_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ErrorPageWebViewClient(this));
        webView.loadUrl(websiteUrl);
        timerText = (TextView) findViewById(R.id.txtTimeStart);
        closeButton = (Button) findViewById(R.id.imageButtonClose);
        timerText.setVisibility(View.VISIBLE);
        // At first the close button is hidden and the timer text is shown instead.
        closeButton.setVisibility(View.INVISIBLE);

        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            calendar = Calendar.getInstance();
            endDate = calendar.getTime();
            // Example: a stretch that starts at 12:00:05 and pauses at 12:00:35 adds 30 seconds.
            // If perform hasn't run, startDate is null and the exception is caught after
            // super.onPause, leaving the duration unchanged.
            durationSeconds += (endDate.getTime() - startDate.getTime()) / 1000;
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        calendar = Calendar.getInstance();
        // Starting a new stretch here keeps the time spent stopped out of durationSeconds.
        startDate = calendar.getTime();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
