package com.selleno.wifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.crittercism.app.Crittercism;

public class SplashScreenActivity extends Activity {

    Intent launchIntent;

    private static int splashDelayMs = 3000;
    private String appId;
    private Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        appId = getResources().getString(R.string.crittercism_app_id);
        Crittercism.initialize(getApplicationContext(), appId);

        // Opens the next screen through SplashNavigator after splashDelayMs, which is 3 seconds.
        // The Handler is bound to the main looper, so the callback runs on the UI thread. Leaving
        // the splash (Back) cancels it in onDestroy.
        splashHandler.postDelayed(new SplashNavigator(this), splashDelayMs);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashHandler.removeCallbacksAndMessages(null);
    }
}
