/*
 * Downloads help images in the background and shows them in the help screen's pager. A cancelable
 * progress dialog opens first. The background step fetches each URL in order, decodes it and
 * appends the bitmap to the activity's image list. The UI step builds a pager adapter over that
 * list and the help texts, sets it on the pager and closes the dialog.
 */
package com.selleno.wifi;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

import com.selleno.adapter.ImagePagerAdapter;

class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
	final HelpActivity activity;
	ImageLoadTask(HelpActivity activity){
		this.activity=activity;
	}

	protected Bitmap loadImages(String... imgUrls) {
	    try {
	    	for(String imgUrl:imgUrls){
	    		URL url = new URL(imgUrl);
				InputStream in = (InputStream)url.getContent();
				activity.bitmap = BitmapFactory.decodeStream(in);
				in.close();
				activity.helpImages.add(activity.bitmap);
	    	}
		} catch (Exception e) {
		    e.printStackTrace();
		    // The first failure ends the loop, so later URLs are never fetched, and null reports
		    // the error.
		    return null;
		}
	    // On success this is the bitmap from the last URL. With no URLs the loop is skipped and
	    // the activity's current bitmap is returned.
	    return activity.bitmap;
	}

	protected void onImagesLoaded(Bitmap b) {
		// An image that failed to load is told; the pager shows the ones loaded before it.
		if (b == null)
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_json), Toast.LENGTH_LONG).show();
	    activity.pagerAdapter = new ImagePagerAdapter(activity,activity.helpImages,activity.helpTexts,activity.screenWidth,activity.screenHeight);
		activity.viewPager.setAdapter(activity.pagerAdapter);
		activity.progressDialog.dismiss();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadImages(params);
	}

	@Override
	protected void onPostExecute(Bitmap result){
		onImagesLoaded(result);
	}
	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    activity.progressDialog=new ProgressDialog(activity);
	    activity.progressDialog.setMessage("Loading...");
	    activity.progressDialog.setCancelable(true);
	    activity.progressDialog.show();
	}
}
