/*
 * Entry screen of registration. onCreate first blocks rooted devices with a non-cancelable notice.
 * Otherwise it reports a screen view, turns Wi-Fi on and reads the IsRegister and
 * IsPhoneNumberVarified flags from default preferences. A registered user is sent to
 * DashboardActivity, first opening a link carried by a notification if there is one; an
 * unregistered user whose number is verified goes to UpdateProfileActivity. The form is then
 * prepared by initViews, which also makes sure the router database exists, and the submit button
 * hands input to MobileNumberClickListener.
 */
package com.selleno.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selleno.database.RouterDatabase;
import com.selleno.utilities.AppLog;
import com.selleno.utilities.RootDetector;

/**
 * 
 * This activity controls registration form data entry input
 *
 */
public class MainActivity extends Activity {
	
	EditText mobileNoInput;
	
	private Button submitButton;	
	private TextView messageText;
	private TextView messageText2;
	private TextView mobileNumberText;
	private Button confirmButton;
		
	private RouterDatabase databaseHelper;
	private Bundle extras;
	private SharedPreferences prefs;
	
	Dialog dialog;	
	Intent nextIntent;
	/**
	 * Static, so it is shared by all instances; each non-rooted onCreate replaces it with a
	 * FinishActivityHandler bound to the newest activity.
	 */
	static Handler uiHandler;	
	AppLog networkHelper;
	private boolean isRegistered;
	String mobileNo;
	private WifiManager wifiService;
	
	private Tracker tracker;
		
	@Override
	protected void onStart() {
		
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(MainActivity.this);		
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);	
	}
		

	/**
	 * 
	 * Initialize the views
	 * 
	 */

	public void initViews(){
						
		try {
			        // The databases directory is made first, then ensureDatabase runs. An
			        // IOException from either is only printed, and the view lookups below still
			        // run.
			        createDatabaseDirectory();         
                    databaseHelper = new  RouterDatabase(MainActivity.this);  			  
					databaseHelper.ensureDatabase();

			} catch (IOException e1) {				
				e1.printStackTrace();
			}   

		submitButton = (Button) findViewById(R.id.btnSubmit);
		mobileNoInput = (EditText)findViewById(R.id.editTxtMobileNo);		
		networkHelper = new AppLog(this);				
	}
	
	public void showVersionNotice(String message){
		
        dialog = new Dialog(MainActivity.this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable: the only way out is the button wired to ExitClickListener.
		dialog.setCancelable(false);
        dialog.setContentView(R.layout.version_and_account_active_notify);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
        dialog.getWindow().setGravity(Gravity.CENTER);        
        // set the custom dialog components - text and button
        TextView text = (TextView) dialog.findViewById(R.id.version_active_notification);
        text.setText(message);          
        Button exitApp = (Button) dialog.findViewById(R.id.btnOk);
		dialog.show();		
		exitApp.setOnClickListener(new ExitClickListener(this));
	}
	
	public void createDatabaseDirectory() throws IOException{
		
		// Fixed absolute path. mkdirs also creates any missing parent folders, and nothing happens
		// if the directory already exists.
		File  file = new File("/data/data/com.selleno.wifi/databases/");
			if(!file.exists()){
				file.mkdirs();			
		  }
	}
		
	public void showConfirmNumber(String message){
		
		mobileNo = message;		
        dialog = new Dialog(MainActivity.this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
        dialog.setContentView(R.layout.confirm_number);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
        dialog.getWindow().setGravity(Gravity.CENTER);        
        // set the custom dialog components - text and buttons
        messageText    = (TextView) dialog.findViewById(R.id.txtMessage);	
        messageText2   = (TextView) dialog.findViewById(R.id.txtMessage2);	
        mobileNumberText   = (TextView) dialog.findViewById(R.id.txtMobNumber);	
        messageText.setText(getResources().getString(R.string.sms_sent_to_no));
        // Requires at least 10 characters, or substring throws; "9876543210" becomes
        // "98765-43210". The number is also kept in the mobileNo field for the continue listener's
        // activity.
        String formattedNo = mobileNo.substring(0, 5)+"-"+mobileNo.substring(5, 10);
        mobileNumberText.setText(formattedNo);
        messageText2.setText(getResources().getString(R.string.make_sure_no_correct));        
        confirmButton = (Button) dialog.findViewById(R.id.btnManageAdd);
		Button cancel    = (Button) dialog.findViewById(R.id.btnCancel);
		dialog.show();		
		confirmButton.setOnClickListener(new ContinueClickListener(MainActivity.this));
		cancel.setOnClickListener(new CloseDialogClickListener(MainActivity.this));
	}	

	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {	

		super.onCreate(savedInstanceState);	
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_main);
		
		/* check if device is rooted */
		if(RootDetector.isDeviceRooted()){
			
			// In the rooted branch only this notice runs: initViews is never called, so
			// submitButton and the other view fields stay null.
			showVersionNotice(getResources().getString(R.string.device_rooted_msg));
			
		}else {
		
			try{
				// Get tracker.
				tracker  = ((GoogleAnalyticsApp) getApplication()).getTracker(TrackerType.APP_TRACKER);			    
				tracker.setScreenName("Register Screen");
				tracker.c(true);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			}catch(Exception e){
				// Analytics failures are printed and ignored so they cannot block the rest of
				// startup.
				e.printStackTrace();
			}
									
			wifiService = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// Wi-Fi is switched on at every non-rooted start.
			wifiService.setWifiEnabled(true);	

			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());					
			isRegistered = prefs.getBoolean("IsRegister", false);
			// Replaced on each start so the static reference points at this activity.
			uiHandler = new FinishActivityHandler(MainActivity.this);

			if(isRegistered){	

			  try{
				 extras = getIntent().getExtras();
				 if(extras != null){

					String isNotificationHit = extras.getString("ActivityOpenFromNotification"); 
					String websiteLink = extras.getString("WebSiteOpen"); 
					// A missing ActivityOpenFromNotification extra makes this throw. The empty
					// catch then skips the link, and the dashboard still opens.
					if(isNotificationHit.equalsIgnoreCase("yes")){			

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteLink));
						startActivity(intent);

					}
				}
			  }catch (Exception e) {
			  }				
					nextIntent = new Intent(getApplicationContext(), DashboardActivity.class);
					startActivity(nextIntent);
					// finish() only marks the activity to close; onCreate keeps going, so
					// initViews and the submit listener below also run on both redirect paths.
					finish();

			}else if (prefs.getBoolean("IsPhoneNumberVarified", false )) {

					nextIntent = new Intent(getApplicationContext(), UpdateProfileActivity.class);  
					startActivity(nextIntent); 
					finish();
			}

			initViews();

			// register mobile number				
			submitButton.setOnClickListener(new MobileNumberClickListener(MainActivity.this));	
		}
	}
}
