package com.selleno.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a chosen picture down before it is shown and uploaded.
 */
public class BitmapUtils {
	private static final int MAX_SIZE = 1024;

	/**
	 * Writes a JPEG copy of the picture into the cache folder, scaled so its longer side is at most
	 * MAX_SIZE pixels. A file that is no picture throws.
	 */
	public static File scaleFile(Context context, File file) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		// A 4000x3000 picture gives a scale of 0.256 and becomes 1024x768. Pictures already within
		// MAX_SIZE are only re-encoded, never enlarged.
		float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1)
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		// Every call writes the same cache file, so an earlier result is overwritten.
		File scaled = new File(context.getCacheDir(), "scaled_image.jpg");
		FileOutputStream out = new FileOutputStream(scaled);
		// JPEG at quality 90.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return scaled;
	}

	public static Bitmap decodeBitmap(Context context, File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
