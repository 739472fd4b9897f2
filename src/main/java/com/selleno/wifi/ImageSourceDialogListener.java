/*
 * Handles a choice in the photo source dialog by comparing the chosen option's text. Taking a
 * photo starts the camera and points its output at temp.jpg on external storage, using request
 * code 2. Choosing from the library opens an image picker through a chooser, using request code 1.
 * Cancel closes the dialog.
 */
package com.selleno.wifi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class ImageSourceDialogListener implements DialogInterface.OnClickListener{
	final CreateAddActivity activity;
	ImageSourceDialogListener(CreateAddActivity activity){
		this.activity=activity;
	}
	public void onClick(DialogInterface dialog, int which) {

		// Only these three exact labels are acted on, so any other label does nothing.
		if (activity.photoOptions[which].equals("Take Photo")) {
			activity.intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			File f = new File(
					android.os.Environment.getExternalStorageDirectory(),
					"temp.jpg");
			activity.intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));
			activity.startActivityForResult(activity.intent, 2);
		} else if (activity.photoOptions[which].equals("Choose from Library")) {
			activity.intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.intent.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(
					activity.intent, "Select File"), 1);
		} else if (activity.photoOptions[which].equals("Cancel")) {
			dialog.dismiss();
		}
	}
}
