package com.velteno.liboffers.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Information about the app and the device.
 */
public class DeviceUtils {
	
	/**
	 * @return the app's label
	 */
	public static String getApplicationName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
	}
	
}
