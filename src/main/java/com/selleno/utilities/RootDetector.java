package com.selleno.utilities;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a test-keys build, an su binary or the Superuser app.
 */
public class RootDetector {
	private static final String[] ROOT_PATHS = { "/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su",
			"/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/bin/failsafe/su",
			"/data/local/su" };

	public static boolean isDeviceRooted() {
		// Build.TAGS can be null, so it is checked first.
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
			return true;
		for (String path : ROOT_PATHS) {
			// The first path found is enough.
			if (new File(path).exists())
				return true;
		}
		return false;
	}
}
