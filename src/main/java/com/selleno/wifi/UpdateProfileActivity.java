/*
 * Shows and saves the user's profile: first and last name, email, gender and birth date.
 * loadProfileFields fills the fields from preferences or, when no email is stored, calls
 * fetchProfile, which starts FetchUsersTask; handleProfileResponse parses a profile reply. A
 * GoogleApiClient for the Plus API connects in onStart, and on connection loadGooglePlusProfile
 * copies the Plus name, gender and account email and sends them through updateProfile.
 * handleUpdateResponse stores the saved values and opens DashboardActivity. Connection failures
 * pass through onConnectionFailed, resolveConnectionError and onActivityResult, which share the
 * resolvePending and isResolving flags.
 */
package com.selleno.wifi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.selleno.menu.HeaderMenuController;
import com.selleno.utilities.AppLog;
import com.selleno.utilities.FileHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.social.auth.DialogState;
import com.social.auth.PlusSessionHelper;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static String appId = "YOUR_APP_ID";
    private Tracker tracker;
    private HeaderMenuController headerController;

    private boolean isRegistered;
    private SharedPreferences.Editor prefsEditor;
    private boolean hasInternet;
    private JSONObject responseJson, records;
    private Intent nextIntent;
    private String status, errorMessage;

    private SharedPreferences preferences;
    private DialogState plusClient;
    private PlusSessionHelper plusSessionHelper = new PlusSessionHelper(appId);

    private GoogleApiClient apiClient;
    /**
     * True while a stored connection failure should be resolved as soon as it arrives.
     * ensureConnected sets it; a successful connection or a cancelled resolution clears it.
     */
    private boolean resolvePending;
    private ConnectionResult connectionResult;
    /**
     * True while a resolution activity started by resolveConnectionError is open. onActivityResult
     * uses it to route that result, and onConnectionFailed uses it to keep the stored failure.
     */
    private boolean isResolving;
    private static final int REQUEST_CODE_RESOLVE_ERR = 0;
    private int pendingRequest = 0;

    AppLog connectionChecker;
    FileHelper fileHelper;

    private ImageView menuImage;

    /**
     * Makes the first resolvable failure run ensureConnected once; later failures follow
     * resolvePending only.
     */
    private boolean hasCheckedPlus = false;

    String responseBody;

    String firstName, lastName, email, gender, dateOfBirth = "", registeredMobileNo, deviceId;
    EditText firstNameField, lastNameField, emailField, dateOfBirthField;
    Spinner genderSpinner;
    private Button saveButton;
    String dateFormatPattern = "yyyy-MM-dd";
    Calendar calendar;
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * The birth date is kept as "yyyy-MM-dd", the same layout populateFields splits on "-".
     * Locale.US keeps the digits ASCII whatever the device language.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.US);

    ProgressDialog progressDialog;


    /**
     * When the API client is not connecting, this marks a resolution as pending and tries to
     * resolve the last stored failure. connectionResult must already be set by the failure
     * callback, or this throws a NullPointerException.
     */
    private void ensureConnected() {
        if (!apiClient.isConnecting()) {
            resolvePending = true;
            resolveConnectionError();
        }
    }

    /**
     * Does nothing when the stored failure has no resolution. Otherwise it launches the resolution
     * with REQUEST_CODE_RESOLVE_ERR, and the result arrives in onActivityResult. If the intent
     * can't be sent, the flag is cleared and the client connects again.
     */
    private void resolveConnectionError() {
        if (connectionResult.hasResolution()) {
            try {
                isResolving = true;
                connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
            } catch (IntentSender.SendIntentException e) {
                isResolving = false;
                apiClient.connect();
            }
        }
    }

    private void loadGooglePlusProfile() {
        try {
            // A null person shows an error toast and nothing is sent. Every gender other than
            // MALE, including unknown values, becomes "female". Any exception, such as from a
            // missing name, is printed and the update is skipped.
            if (Plus.PeopleApi.getCurrentPerson(apiClient) != null) {
                Person person = Plus.PeopleApi.getCurrentPerson(apiClient);
                firstName = person.getName().getGivenName();
                lastName = person.getName().getFamilyName();
                if (person.getGender() == Person.Gender.MALE)
                    gender = "male";
                else
                    gender = "female";
                email = Plus.AccountApi.getAccountName(apiClient);

                // updateProfile starts AddUserTask only when AppLog reports a network; otherwise
                // it shows a toast.
                updateProfile();

            } else {
                Toast.makeText(getApplicationContext(), "Getting an error to person information of gooleplus", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once, whatever the cause code.
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        resolvePending = false;
        loadGooglePlusProfile();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure without a resolution only shows the Play services error dialog and returns,
        // before hasCheckedPlus is touched.
        if (!connectionResult.hasResolution()) {
            // Show the localized error dialog
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 0).show();
            return;
        }

        if (!isResolving) {
            // A failure that arrives while a resolution is open is not stored, so onActivityResult
            // still answers the failure being resolved.
            this.connectionResult = connectionResult;

            if (resolvePending) {
                resolveConnectionError();
            }
        }

        if (!hasCheckedPlus) {
            // ensureConnected sets resolvePending and calls resolveConnectionError with the
            // failure stored above.
            ensureConnected();
            hasCheckedPlus = true;
        }
    }

    /**
     * Must run after calendar is created, because populateFields writes to it; onCreate keeps that
     * order. The menu image shows only when "IsRegister" is true. An empty stored email sends the
     * screen to fetchProfile, and any other value fills the fields from preferences at once.
     */
    public void loadProfileFields() {
        dateOfBirthField = (EditText) findViewById(R.id.editTextDateOfBirth);
        headerController = new HeaderMenuController(this, getResources().getString(R.string.my_profile));
        firstNameField = (EditText) findViewById(R.id.editTextFirstName);
        lastNameField = (EditText) findViewById(R.id.editTextLastName);
        emailField = (EditText) findViewById(R.id.editTextEmail);
        genderSpinner = (Spinner) findViewById(R.id.spinnerGender);
        saveButton = (Button) findViewById(R.id.btnSave);
        menuImage = (ImageView) findViewById(R.id.menuimageview);
        connectionChecker = new AppLog(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        isRegistered = preferences.getBoolean("IsRegister", false);
        if (isRegistered) {
            menuImage.setVisibility(View.VISIBLE);
        } else {
            menuImage.setVisibility(View.INVISIBLE);
        }

        registeredMobileNo = preferences.getString("RegisteredMobileNo", "");
        deviceId = preferences.getString("RegisteredMobileMessage", "");
        firstName = preferences.getString("UserFirstName", "");
        lastName = preferences.getString("UserLaseName", "");
        email = preferences.getString("UserEmailId", "");
        gender = preferences.getString("UserGender", "");
        dateOfBirth = preferences.getString("UserDateOfBirth", "");


        if (email.equals(""))
            fetchProfile();
        else
            populateFields();

    }

    public void handleProfileResponse(String result) {
        try {
            // Expects a JSON object whose "status" is "Success", with a "records" object holding
            // first_name, last_name, email, gender and dob. Any other status leaves the fields
            // untouched. A missing key or malformed JSON throws JSONException, which is printed.
            responseJson = new JSONObject(responseBody);
            status = responseJson.getString("status");

            if (status.equals("Success")) {
                records = responseJson.getJSONObject("records");

                firstName = records.getString("first_name");
                lastName = records.getString("last_name");
                email = records.getString("email");
                gender = records.getString("gender");
                dateOfBirth = records.getString("dob");
                // getString returns a JSON null as the text "null", so that text is mapped to an
                // empty date, which populateFields treats as unset.
                if (dateOfBirth == null || "null".equals(dateOfBirth))
                    dateOfBirth = "";

                populateFields();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void populateFields() {
        firstNameField.setText(firstName);
        lastNameField.setText(lastName);
        emailField.setText(email);

        // Spinner positions are 0 for anything unrecognised, 1 for male and 2 for female, matched
        // without case. The spinner's entries must keep that order.
        if (gender.equalsIgnoreCase("Male")) {
            genderSpinner.setSelection(1);
        } else if (gender.equalsIgnoreCase("Female")) {
            genderSpinner.setSelection(2);
        } else {
            genderSpinner.setSelection(0);
        }

        dateOfBirthField.setText(dateOfBirth);
        // An empty date or "0000-00-00" leaves the field blank and sets the calendar to 1980,
        // July 10.
        if (dateOfBirth.equalsIgnoreCase("") || dateOfBirth.equalsIgnoreCase("0000-00-00")) {
            calendar.set(Calendar.YEAR, 1980);
            calendar.set(Calendar.MONTH, Calendar.JULY);
            calendar.set(Calendar.DAY_OF_MONTH, 10);
            dateOfBirthField.setText("");
        } else {
            // Expects "yyyy-MM-dd". The stored month counts from 1 and Calendar.MONTH from 0, so
            // "1990-05-20" sets Calendar.MONTH to 4, May. Input that does not match this pattern
            // throws and is not caught.
            String[] dobParts = dateOfBirth.split("-");
            calendar.set(Calendar.YEAR, Integer.parseInt(dobParts[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(dobParts[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dobParts[2]));
        }
    }

    public void handleUpdateResponse(String response) {
        try {
            responseJson = new JSONObject(response);
            // This reply's keys are "Status" and "Error", capitalised, unlike the profile reply's
            // "status". A missing key throws JSONException, which is printed, and the screen stays
            // open.
            if (responseJson.getString("Status").equalsIgnoreCase("Success")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.updated_sucessfully), Toast.LENGTH_LONG).show();
                // The one-argument URLDecoder.decode uses the platform default charset. The names
                // are decoded here, so preferences hold the decoded text.
                firstName = URLDecoder.decode(firstName);
                lastName = URLDecoder.decode(lastName);
                prefsEditor = preferences.edit();
                prefsEditor.putString("UserFirstName", firstName);
                prefsEditor.putString("UserLaseName", lastName);
                prefsEditor.putString("UserEmailId", email);
                prefsEditor.putString("UserGender", gender);
                prefsEditor.putString("UserDateOfBirth", dateOfBirth);
                prefsEditor.putBoolean("IsRegister", true);
                // commit writes synchronously, so the values and "IsRegister" = true are stored
                // before DashboardActivity starts. finish then removes this screen from the back
                // stack.
                prefsEditor.commit();
                nextIntent = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(nextIntent);
                finish();
            } else {
                errorMessage = responseJson.getString("Error");
                Toast.makeText(getApplicationContext(), "Error : " + errorMessage, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public void fetchProfile() {
        // Both network calls check isNetworkAvailable first and show a toast instead of starting a
        // task when it reports no connection.
        hasInternet = connectionChecker.isNetworkAvailable();
        if (hasInternet) {
            new FetchUsersTask(this).execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
        }
    }

    public void updateProfile() {
        hasInternet = connectionChecker.isNetworkAvailable();
        if (hasInternet) {
            new AddUserTask(this).execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

        // The result of the resolution launched by resolveConnectionError (isResolving set) goes
        // to the resolve branch; every other result to the super call and the session helper.
        if (!isResolving) {
            super.onActivityResult(requestCode, responseCode, intent);
            plusSessionHelper.handleActivityResult(requestCode, responseCode, intent);
        } else if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
            // A cancelled resolution clears resolvePending, so the next failure is stored but not
            // resolved automatically. Either way, the client reconnects unless it is already
            // connecting.
            if (responseCode != RESULT_OK)
                resolvePending = false;
            isResolving = false;

            if (!apiClient.isConnecting())
                apiClient.connect();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_activity_updateprofile);

        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Analytics setup sits in a try block, so a failure there is only printed. The stored
            // registered id is sent in the "&uid" field.
            String registeredId = preferences.getString(getString(R.string.pref_key_registered_id), "");

            tracker = ((GoogleAnalyticsApp) getApplication()).getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName(getResources().getString(R.string.my_profile));
            tracker.set("&uid", registeredId);
            tracker.c(true);

            tracker.send(new HitBuilders.ScreenViewBuilder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The client is built here but connects only in onStart. It requests the Plus API with the
        // Plus login scope.
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, new Plus.PlusOptions.Builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        plusClient = new DialogState(plusSessionHelper);
        // calendar is created before loadProfileFields because populateFields sets its date.
        calendar = Calendar.getInstance();
        loadProfileFields();

        // dateSetListener is assigned before the date field's click listener is attached.
        dateSetListener = new BirthDateSetListener(this);
        dateOfBirthField.setOnClickListener(new DatePickerClickListener(this));

        saveButton.setOnClickListener(new SaveProfileClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // Connects the client; onStop disconnects it again.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        // Disconnects only if the client is connected.
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }
}
