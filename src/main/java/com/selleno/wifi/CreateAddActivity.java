/*
 * Lets the user pick an image, scales it, shows it in an ImageView and keeps it in bitmap for the
 * upload button. onCreate reads the bSSID extra and wires the select button to
 * CreateAddClickListener and the upload button to UploadClickListener. showPhotoDialog offers
 * photoOptions through ImageSourceDialogListener. Results arrive in onActivityResult: request code
 * 2 looks for temp.jpg at the top of external storage, and code 1 resolves the returned content
 * Uri to a file path. Both paths then run BitmapUtils.scaleFile followed by decodeBitmap.
 */
package com.selleno.wifi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selleno.menu.HeaderMenuController;
import com.selleno.utilities.BitmapUtils;

/**
 * Activity to set a photo as advertise
 */
public class CreateAddActivity extends Activity {
    private Button selectPhotoButton;
    private ImageView imageView;
    /**
     * The dialog reports the tapped position in this array, so reordering these labels changes
     * which action a tap triggers.
     */
    CharSequence[] photoOptions = { "Take Photo", "Choose from Library","Cancel" };
    private Button uploadButton;
    /**
     * bssid stays null when the starting intent carries no "bSSID" extra.
     */
    String bssid,imageUrl;
    EditText imageUrlField;
    private File imageFile;
    private Bitmap scaledBitmap;
    HttpEntity responseEntity,contentEntity;
    private  Cursor cursor;
    /**
     * Holds the latest chosen image, replaced by the scaled version when scaling succeeds.
     */
    Bitmap bitmap;
    ProgressDialog progressDialog;
    BufferedReader reader;
    StringBuilder responseBuilder;
    DefaultHttpClient httpClient;
    HttpPost httpPost;
    private Bundle extras;
    Intent intent;
    private Tracker tracker;
    private SharedPreferences preferences;
    /** Dialog box to display photo options */
    final void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(photoOptions, new ImageSourceDialogListener(this));
        builder.show();
    }

    /**
     * @param contentUri Uri of a photo
     * @param activity
     * @return image location
     */
    public String getRealPathFromUri(Uri contentUri, Activity activity) {
        // managedQuery ties the cursor to the activity lifecycle. getColumnIndexOrThrow throws
        // IllegalArgumentException if the DATA column is absent. On an empty result moveToFirst
        // returns false and getString then throws.
        cursor = activity.managedQuery(contentUri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * TargetApi only silences lint for calls newer than the minimum SDK; it adds no runtime
     * version check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled pick, is ignored, and the previous image and file
        // stay in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                File storageDirectory = new File(Environment.getExternalStorageDirectory().toString());
                // If temp.jpg is not found, or storage cannot be listed (listFiles gives null),
                // destination stays the directory itself and scaling fails into the catch.
                File destination = storageDirectory;
                File[] files = storageDirectory.listFiles();
                // A null from listFiles is replaced by an empty array, so the loop is skipped
                // instead of throwing.
                for (File file : files != null ? files : new File[0]) {
                    if (file.getName().equals("temp.jpg")) {
                        destination = file;
                        break;
                    }
                }
                imageFile = new File(destination.getAbsolutePath());
                scaledBitmap = null;
                try {
                    // scaleFile produces a file that decodeBitmap turns into the displayed bitmap.
                    // On failure the toast is shown and imageView and bitmap keep their earlier
                    // values.
                    scaledBitmap = BitmapUtils.decodeBitmap(getApplicationContext(),
                            BitmapUtils.scaleFile(getApplicationContext(), imageFile));
                    imageView.setImageBitmap(scaledBitmap);
                    bitmap=scaledBitmap;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), " Exception : " + e, Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 1) {
                BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                // Decodes the full-resolution file first, so if scaling below throws, bitmap still
                // holds this unscaled image.
                bitmap = BitmapFactory.decodeFile(
                        getRealPathFromUri(data.getData(), this),
                        btmapOptions);
                // Runs the media query a second time for the same Uri.
                String sdcardPath = getRealPathFromUri(data.getData(), this);
                imageFile = new File(sdcardPath);
                try {
                    scaledBitmap = BitmapUtils.decodeBitmap(getApplicationContext(),
                            BitmapUtils.scaleFile(getApplicationContext(), imageFile));
                    imageView.setImageBitmap(scaledBitmap);
                    bitmap=scaledBitmap;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), " EXCEPTION :: " + e, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_add);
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
            tracker.setScreenName("Create Ads");
            tracker.set("&uid", analyticsUserId);
            tracker.c(true);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header is built only for its effect on the layout; no reference is kept.
        new HeaderMenuController(this, "Manage Adds");
        try {
            // Exceptions while reading extras are swallowed and leave bssid null.
            extras = getIntent().getExtras();
            if (extras != null) {
                bssid = extras.getString("bSSID");
            }
        } catch (Exception e) {
        }
        // findViewById works only after setContentView has inflated the layout.
        imageUrlField=(EditText)findViewById(R.id.editTextImageUrl);
        imageView = (ImageView) findViewById(R.id.ivImage);
        selectPhotoButton = (Button) findViewById(R.id.btnSelectPhoto);
        selectPhotoButton.setOnClickListener(new CreateAddClickListener(this));
        uploadButton = (Button) findViewById(R.id.btnUpload);
        uploadButton.setOnClickListener(new UploadClickListener(this));
    }
}
