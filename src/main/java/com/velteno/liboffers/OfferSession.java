package com.velteno.liboffers;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * An Offers session: shows the Offers UI over an app's activity and reports back through an
 * OfferSessionListener. Get one from OfferSessionFactory.
 */
public interface OfferSession {
	
	/** The store an app sells through. */
	enum StoreType {
		GOOGLE_PLAY,
		AMAZON
	}
	
	/** The corner of the activity the Offers UI is shown in. */
	enum OffersCorner {
		TOP_LEFT,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_RIGHT
	}
	
	/** How often the Offers UI is updated: the Nth value updates it every N display frames. */
	enum OffersFrameInterval {
		EVERY_FRAME,
		EVERY_SECOND_FRAME,
		EVERY_THIRD_FRAME,
		EVERY_FOURTH_FRAME
	}
	
	/** What drives the Offers UI updates: the session itself or the host app. */
	enum OffersUpdateMethod {
		INTERNAL,
		EXTERNAL
	}
	
	
	/**
	 * Ends the session, releasing the Offers UI when it is active.
	 */
	void closeSession();
	
	/**
	 * Shows the Offers UI over an activity.
	 * @param activity the activity to show the UI over
	 * @param corner the corner of the activity the UI is shown in
	 * @param frameInterval how often the UI is updated
	 */
	void activateUIOverActivity(Activity activity, OffersCorner corner, OffersFrameInterval frameInterval) throws IllegalArgumentException;
	
	/**
	 * Removes the Offers UI from its activity.
	 */
	void deactivateUI();
	
	/**
	 * To be called from the activity's onSaveInstanceState.
	 */
	void onSaveInstanceState(Activity activity, Bundle outState);
	
	/**
	 * To be called from the activity's onRestoreInstanceState.
	 */
	void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);
	
	/**
	 * To be called from the activity's onConfigurationChanged.
	 */
	void onConfigurationChanged(Activity activity, Configuration newConfig);
	
	/**
	 * To be called from the activity's onPause.
	 */
	void onPause();
	
	/**
	 * To be called from the activity's onResume.
	 */
	void onResume();
	
}
