package com.velteno.liboffers;

import android.content.Context;

/**
 * Creates OfferSession instances.
 */
public class OfferSessionFactory {
	
	/**
	 * @param listener Listener to be used for feedback data from Offers
	 * @param theme Theme of the app on whose behalf Offers should launch
	 * @param storeType store type of the app
	 * @param context any Android Context object
	 * @return a new OfferSession
	 */
	public static OfferSession getInstance(OfferSessionListener listener, String theme, OfferSession.StoreType storeType, Context context) throws IllegalArgumentException {
		return new OfferSessionImpl(listener, theme, storeType, context);
	}
	
}
