package com.velteno.offersunityplugin;

/**
 * The events that Unity can register an object and method for; the ordinals are the indices Unity passes.
 */
public enum OffersCallbackIdentifier
{
	PAUSEDRAWING,
	RESTARTDRAWING,
	OFFERSRELEASED,
	OFFERSCLOSED,
	OFFERS_CALLBACK_LAST_ITEM
}
