/*
 * Uploads an image for the activity's bssid to the server in the background, then reports the
 * outcome on the UI thread. When the URL field is empty, the activity's bitmap is compressed to
 * JPEG and sent as Base64. Otherwise only the URL is sent. The reply is parsed as JSON and its
 * Status value is returned, with "Failure" standing for any error. On success the Wi-Fi main
 * screen opens. The HTTP client, the reader and the entities are all stored on the activity.
 */
package com.selleno.wifi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.selleno.utilities.Base64Encoder;

class ImageUploadTask extends AsyncTask<Void, Void, String> {

	final CreateAddActivity activity;

	ImageUploadTask(CreateAddActivity activity) {
		this.activity = activity;
	}

	protected String uploadImage(Void... arg0) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// An empty URL means the picked bitmap is sent. UploadClickListener only starts this task
		// in that case when a bitmap is set.
		if (activity.imageUrl.equals("")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The image is compressed at quality 90 before encoding, so the posted image field
			// carries JPEG bytes as Base64 text.
			activity.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			byte[] byte_arr = stream.toByteArray();
			String imageStr = Base64Encoder.encode(byte_arr);
			nameValuePairs.add(new BasicNameValuePair("bssid", activity.bssid));
			nameValuePairs.add(new BasicNameValuePair("image", imageStr));
		} else {
			nameValuePairs.add(new BasicNameValuePair("bssid", activity.bssid));
			nameValuePairs
					.add(new BasicNameValuePair("url", activity.imageUrl));
		}
		try {
			activity.httpClient= new DefaultHttpClient();
			activity.httpPost = new HttpPost("https://hotspot.example/uploadimg");
			activity.httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = activity.httpClient.execute(activity.httpPost);
			activity.contentEntity = response.getEntity();
			InputStream in = activity.contentEntity.getContent();
			// The reply is read line by line as ISO-8859-1, and each line gets a newline appended,
			// which the JSON parser skips as whitespace.
			activity.reader =new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
			
			activity.responseBuilder = new StringBuilder();
		    String line = null;
		    while ((line = activity.reader.readLine()) != null) {
		    	activity.responseBuilder.append(line + "\n");
		    }
		    
		    in.close();
			activity.responseEntity = response.getEntity();
			activity.responseEntity.consumeContent();
			// A reply that is not JSON or has no Status field throws here, and the method then
			// returns "Failure".
			return new JSONObject(activity.responseBuilder.toString()).getString("Status");
		} catch (Exception e) {
		} finally {
			// The connection manager is shut down whether the request succeeded or threw.
			activity.httpClient.getConnectionManager().shutdown();
		}
		return "Failure";
	}

	protected void publishUploadProgress(Void... values) {
	}

	protected void onUploadFinished(String result) {
		try {
			// The dialog opened by UploadClickListener is closed first, whatever the result.
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			// A failed upload or a refusal by the server is told, and the screen stays.
			if (!result.equalsIgnoreCase("Success")) {
				// The success check ignores case, so "SUCCESS" from the server also counts as
				// success.
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.error_json),
						Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(activity.getApplicationContext(),
					activity.getResources().getString(R.string.uploaded_successfully),
					Toast.LENGTH_LONG).show();
			activity.intent = new Intent(activity.getApplicationContext(),
					WifiMainActivity.class);
			activity.startActivity(activity.intent);
		} catch (Exception e) {

		}
	}

	@Override
	protected String doInBackground(Void... arg0) {
		return uploadImage(arg0);
	}

	@Override
	protected void onPostExecute(String sResponse) {
		onUploadFinished(sResponse);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		publishUploadProgress(values);
	}
}
