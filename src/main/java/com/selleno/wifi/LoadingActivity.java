/*
 * Runs the phone-verification step of registration. onCreate saves the passed-in mobile number and
 * the Android ID to default preferences, builds the views, then sends the registration request
 * through SendConfirmationCodeTask when a network is available. handleRegistrationResponse stores
 * the server id and, on success or an "Already Exist" reply, calls waitForSms, which starts
 * SmsRadar and schedules ShowProgressRunnable on resendHandler. onSmsReceived reveals the terms
 * block and agree button and marks the session registered once a message contains the saved
 * string. onDestroy stops the SMS service and clears resendHandler so neither outlives the
 * activity.
 */
package com.selleno.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.tuenti.smsradar.Sms;
import com.tuenti.smsradar.SmsRadar;
import com.selleno.utilities.AppLog;
import com.selleno.utilities.AppState;
import com.selleno.utilities.FileHelper;

public class LoadingActivity extends Activity {

	/*
	 * Constants
	 */
	
	private static int loadingDelayMs = 1 * 60 * 1000;
	
	/*
	 * Views references
	 */
	
	/* Verify loading page */
	Button resendSmsButton;
	
	/* Accept Terms conditions */
	private Button agreeButton;
	CheckBox termsCheckBox;
	private TextView termsText;	
	private LinearLayout termsLayout;	
	
	Dialog confirmDialog;
	
	/*
	 * Instances
	 */
	
	AppState sessionManager;
	FileHelper fileHelper;
	AppLog networkHelper;


	/*
	 * Preference
	 */
	
	private SharedPreferences registrationPrefs;
	public SharedPreferences defaultPrefs;
	SharedPreferences.Editor prefsEditor;
	
	/*
	 * Variables
	 */	
	
	boolean loadingInProgress = true;
	private boolean internetAvailable;	
	/**
	 * Created during field initialization, so it posts to the thread that constructs the activity;
	 * onDestroy removes everything posted on it.
	 */
	private Handler resendHandler = new Handler();
	
    /*
     * Values to be sent to the server
     */
    String mobileNo;
    String androidId;   
    String deviceId;
    String deviceModel;
    String osVersion;
    String macAddress;    
    private JSONObject serverResponse;
    HashMap<String, String> postParams;
    String responseBody;    
    
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
	
	/**
	 * 
	 * Perform actions once a new message is received
	 *
	 */
	void onSmsReceived(Sms message) {
	
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());					
		// The match string is read from default preferences under the literal key
		// RegisteredMobileMessage. A message counts if its text contains that string anywhere,
		// e.g. the body "code ab12cd" matches a stored "ab12cd".
		String expectedDeviceId = defaultPrefs.getString("RegisteredMobileMessage", null);  
			
		if (message.getMsg().indexOf(expectedDeviceId) != -1) {
			
			// On a match the resend option is hidden and the terms and agree controls appear, so
			// the user can go on only after verification. The radar is stopped so later messages
			// are not checked.
			resendSmsButton.setVisibility(View.INVISIBLE);
			agreeButton.setVisibility(View.VISIBLE);					
			termsLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE); 
			loadingInProgress = false;
			SmsRadar.stopSmsRadarService(this);
			sessionManager.markRegistered();	            			
		}
	}
	
	/**
	 * Take appropriate action once SMS arrives
	 */
	private void waitForSms() {	
		SmsRadar.initializeSmsRadarService(this, new SmsReceivedListener(this));
		// Fires after loadingDelayMs, 1 × 60 × 1000 = 60000 ms. A matched SMS does not cancel it;
		// only onDestroy removes it.
		resendHandler.postDelayed(new ShowProgressRunnable(this), loadingDelayMs);		
		
	}
	
	/**
	 * Initialize views and helper classes
	 */
	public void initViews(){
		
		// Stays hidden until onSmsReceived finds a matching message.
		termsLayout = (LinearLayout)findViewById(R.id.linearLayoutTermsConds);
		termsLayout.setVisibility(View.INVISIBLE);
		
		// networkHelper must exist before startRegistration calls isNetworkAvailable on it, which
		// is why onCreate runs this method first.
		sessionManager = AppState.getInstance(getApplicationContext());
		networkHelper = new AppLog(LoadingActivity.this);
		
		agreeButton = (Button)findViewById(R.id.btnAgreeContinue);
		resendSmsButton = (Button)findViewById(R.id.btnResendSms);
		termsText    = (TextView)findViewById(R.id.txtTermsCondition);
		termsCheckBox   = (CheckBox)findViewById(R.id.checkBoxAcceptTermsCond);		
		
	}
	
	/**
	 * 
	 * Action to take after server responds to registration request
	 * 
	 */
	public void handleRegistrationResponse (String result){
		    
    	try {   		    		
  
    		// Both Status and id are read before the status is checked, so a reply missing either
    		// key goes to the JSONException branch even when it reports success.
    		serverResponse = new JSONObject(result);	
    		String statusResult = serverResponse.getString("Status");   
    		String mobileId     = serverResponse.getString("id");
    		
    		// The returned id is saved under pref_key_registered_id whatever the status turns out
    		// to be.
    		prefsEditor = registrationPrefs.edit();
    		prefsEditor.putString(getString(R.string.pref_key_registered_id), mobileId);	            		             			
			prefsEditor.commit(); 
    		
			// Status is compared ignoring case. On any other status an Error key must be present:
			// "Already Exist" still waits for the SMS, while any other text is shown in a toast
			// and loading stops.
			if(statusResult.equalsIgnoreCase("Success")){
		    	
				waitForSms();  
			}
			else{
				String error         = serverResponse.getString("Error");				
				if(error.equalsIgnoreCase("Already Exist")){
					
					waitForSms();
				}else{
				Toast.makeText(getApplicationContext(), "Message : " + error, Toast.LENGTH_LONG).show();
				findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
				loadingInProgress = false;
				}
			}			
		}catch (JSONException e) {
			e.printStackTrace();
			networkHelper.showMessage(getResources().getString(R.string.error_json));
			findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
			loadingInProgress = false;
		}
    	
	}
	
	
	/**
	 * 
	 * Initiate registration
	 * 
	 */
	public void startRegistration(){
				
		// The progress bar stays visible until a server error, a JSON error or a matched SMS hides
		// it.
		findViewById(R.id.progressBar1).setVisibility(View.VISIBLE); 
		
		internetAvailable = networkHelper.isNetworkAvailable();
		if(internetAvailable) {
			
			// Without a network the toast is shown and the activity closes, so no request is sent.
			new SendConfirmationCodeTask(this).execute();
			
		}else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
			finish();
		}		
	}
	
	/**
	 * 
	 * Show dialog confirming the mobile number
	 * 
	 */
	public void  showConfirmDialog(String mobileNo){
		
        // Not cancelable, so the user must leave through one of its two buttons.
        confirmDialog = new Dialog(this);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setCancelable(false);
        confirmDialog.setContentView(R.layout.confirm_number);
        confirmDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
        confirmDialog.getWindow().setGravity(Gravity.CENTER);
        
        // set the custom confirmDialog components - text, image and button
        TextView text    = (TextView) confirmDialog.findViewById(R.id.txtMessage);	
        TextView message = (TextView) confirmDialog.findViewById(R.id.txtMessage2);	
        TextView mobNo = (TextView) confirmDialog.findViewById(R.id.txtMobNumber);	
        text.setText(getResources().getString(R.string.sms_sent_to_no));
        // mobileNo needs at least 10 characters or substring throws. For example, "9876543210" is
        // shown as "98765-43210", and any characters after the tenth are not shown.
        mobNo.setText(mobileNo.substring(0, 5)+"-"+mobileNo.substring(5, 10));
        message.setText(getResources().getString(R.string.make_sure_no_correct));
        
        Button continueButton = (Button) confirmDialog.findViewById(R.id.btnManageAdd);
        Button cancelButton   = (Button) confirmDialog.findViewById(R.id.btnCancel);       
        confirmDialog.show();
              
        continueButton.setOnClickListener(new CancelVerificationClickListener(LoadingActivity.this));
        cancelButton.setOnClickListener(new OpenMainClickListener(LoadingActivity.this));
                 
	}
    
	@Override
    protected void  onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_loading);
        // get the mobile number passed in the intent
        mobileNo = getIntent().getExtras().getString("MobileNo");
       
        // read the device identifiers
        androidId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);          
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        deviceModel = Build.MANUFACTURER +" "+ Build.MODEL;   
        osVersion = Build.VERSION.RELEASE;
        
        // mac address of the wifi interface
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo(); 
        macAddress = wifiInfo.getMacAddress();
              
        // Get the preference object
		registrationPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());		    	            		
		// Both values are committed synchronously before startRegistration, so they are stored
		// before any server reply can arrive.
		prefsEditor = registrationPrefs.edit();
		prefsEditor.putString(getString(R.string.pref_key_registered_mobile_no), mobileNo);
		prefsEditor.putString(getString(R.string.pref_key_registered_mobile_message), androidId);
		prefsEditor.commit(); 
		
		// initialize views
		initViews();
		// Start registration  
		startRegistration();
         	
		// TERMS CONDITIONS DIALOG
		termsText.setOnClickListener(new ShowHelpDialogListener(this));	 		
		// ACCEPT TERMS CONDITION
		agreeButton.setOnClickListener(new VerifyPhoneClickListener(this));        
		// resend code
		resendSmsButton.setOnClickListener(new ResendCodeClickListener(this));
		
		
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
		// stop waiting for the SMS and the resend timeout
		SmsRadar.stopSmsRadarService(this);
		// A null token removes every pending Runnable and message, including the resend timeout
		// posted by waitForSms.
		resendHandler.removeCallbacksAndMessages(null);
	}
}
