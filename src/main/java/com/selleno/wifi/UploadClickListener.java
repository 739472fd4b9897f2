/*
 * Checks the upload form and starts an ImageUploadTask. An empty URL field requires a picked
 * bitmap, and any entered text must match the platform's web URL pattern. Each refusal shows a
 * toast. Each accepted case opens an indeterminate progress dialog, which the task closes when it
 * finishes.
 */
package com.selleno.wifi;

import android.app.ProgressDialog;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

class UploadClickListener implements View.OnClickListener{
	final CreateAddActivity activity;
	UploadClickListener(CreateAddActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		// The text is stored on the activity because ImageUploadTask reads it to choose between
		// sending the bitmap and sending the URL.
		activity.imageUrl = activity.imageUrlField.getText().toString();
		if (activity.imageUrl.equals("")) {
			if (activity.bitmap == null) {
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.enter_url_or_select_image),
						Toast.LENGTH_LONG).show();
			} else {
				activity.progressDialog = ProgressDialog.show(activity, "Uploading", "Please wait...", true);
				new ImageUploadTask(activity).execute();
			}
		}
		else {
			if (!Patterns.WEB_URL.matcher(activity.imageUrl).matches()) {
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.invalid_url),
						Toast.LENGTH_LONG).show();
			} else {
				activity.progressDialog = ProgressDialog.show(activity, "Uploading", "Please wait...", true);
				new ImageUploadTask(activity).execute();
			}
		}
	}
}
