package com.velteno.liboffers;

/**
 * Receives the events of an OfferSession.
 */
public interface OfferSessionListener {
	
	/** The offers panel covers the app: it should pause its drawing. */
	void pauseDrawing();
	
	/** The offers panel is gone: the app should restart its drawing. */
	void restartDrawing();
	
	/** The Offers UI has been removed from the activity. */
	void offersReleased();
	
	/** The user closed the offers panel. */
	void offersClosed();
	
}
