package com.velteno.liboffers.config;

/**
 * Config parameters that can be used by any of the library modules.
 */
public class Config {

	// Server addresses
	public static final String CONVERSION_SERVER = "http://conversions.example:8080/ConversionTracker/";
	/**
	 * This is the URL-encoded form of OFFERS_SERVER_FALLBACK; change both together.
	 */
	public static final String OFFERS_SERVER = "http%3A%2F%2Foffers-server.example";
	public static final String OFFERS_SERVER_FALLBACK = "http://offers-server.example";
	// Offer API parameters
	public static final String OFFERS_API_NAME = "offersapi";
	public static final String OFFERS_API_VERSION = "1.5";
	// SDK parameters
	public static final String TARGET_NAME = "offers";
	public static final String SDK_VERSION = "2.2";
	public static final String SDK_BUILD_NUMBER = "393";
	// other
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	
	/**
	 * @return Full SDK identifier
	 */
	public static String getSDKString(){
		// With the values above this gives "offers-2.2-393".
		return TARGET_NAME + "-" + SDK_VERSION + "-" + SDK_BUILD_NUMBER;
	}
	
	
	/**
	 * @return Existing Offers API version identifier
	 */
	public static String getOffersAPIString(){
		// With the values above this gives "offersapi-1.5".
		return OFFERS_API_NAME + "-" + OFFERS_API_VERSION;
	}

}
