package com.velteno.liboffers.utils;

import android.util.Log;

/**
 * Logging for the Offers library.
 */
public class OffersLog {
	
	/**
	 * Logs a call of the public API.
	 */
	public static void publicAPI(String tag, String message) {
		Log.i(tag, message);
	}
	
}
