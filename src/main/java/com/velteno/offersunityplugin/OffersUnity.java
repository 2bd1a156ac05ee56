package com.velteno.offersunityplugin;

import android.app.Activity;
import android.util.Log;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.OfferSessionFactory;
import com.velteno.liboffers.OfferSessionListener;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Bridge between Unity and an OfferSession. Unity calls the *OnUIThread methods, which store
 * options on the calling thread and post the session work to the activity's UI thread. Listener
 * events are forwarded to whatever Unity object and method were registered for them.
 */
public class OffersUnity implements OfferSessionListener
{
	private OfferSession offersession;
	private Activity mActivity; // This is to store the activity from within Unity that we have to draw the offers UI over

	// These variables hold all the various options that will determine how the Offers UI functions
	private String theme = "universal";
	private OfferSession.StoreType storeType;
	private OfferSession.OffersCorner cornerToDisplayFrom;
	private OfferSession.OffersFrameInterval frameInterval;
	private OfferSession.OffersUpdateMethod updateMethod;

	private String resourcePackageName = null;
	private HashMap[] callbacksArray;

	private static final String LOG_TAG = "OffersUnity";

	public OffersUnity(Activity activity)
	{
		Log.i(LOG_TAG, "Constructor called with currentActivity = " + activity);

		mActivity = activity;

		// Slots start as empty maps, so an event with no registration finds no object name and
		// sends nothing.
		callbacksArray = new HashMap[5];
		for (int i = 0; i < OffersCallbackIdentifier.OFFERS_CALLBACK_LAST_ITEM.ordinal(); i++)
		{
			callbacksArray[i] = new HashMap();
		}
	}
	
	
	// Being exposed to Unity
	// All of the following wrapper methods for their "proper" OffersUnity counterparts all implement a little "post" into the UI thread as a convenience for Unity
	public void initialiseOffersSessionOnUIThread(String theme, int storeIndex)
	{
		Log.d(LOG_TAG, "initialiseOffersSessionOnUIThread");
		
		this.theme = theme;
		// storeIndex is an ordinal of StoreType. An out-of-range value throws here on the caller's
		// thread, before anything is posted.
		storeType = OfferSession.StoreType.values()[storeIndex];		
		
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				OffersUnity.this.initialiseOffersSession();
			}
		});
	}

	
	// Being exposed to Unity
	public void closeOffersSessionOnUIThread()
	{
		Log.d(LOG_TAG, "closeOffersSessionOnUIThread");
		
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				OffersUnity.this.closeOffersSession();
			}
		});
	}

	
	// Being exposed to Unity
	public void activateOffersUIOnUIThread(int cornerIndex, int intervalIndex)
	{
		Log.d(LOG_TAG, "activateOffersUIOnUIThread");
		
		// Both indices are enum ordinals, and activateOffersUI reads them later on the UI thread.
		cornerToDisplayFrom = OfferSession.OffersCorner.values()[cornerIndex];
		frameInterval = OfferSession.OffersFrameInterval.values()[intervalIndex];
		
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				OffersUnity.this.activateOffersUI();
			}
		});
	}
	
	
	// Being exposed to Unity
	public void deactivateOffersUIOnUIThread()
	{
		Log.d(LOG_TAG, "deactivateOffersUIOnUIThread");
		
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				OffersUnity.this.deactivateOffersUI();
			}
		});
	}

	
	// Not being exposed directly to Unity (except via the "post" methods above)
	public void initialiseOffersSession()
	{
		Log.d(LOG_TAG, "initialiseOffersSession");
		
		try
		{
			// An existing session is kept, so a second call does not apply a new theme or store
			// type. Any failure is only logged, which leaves offersession null so the activate and
			// deactivate calls do nothing.
			if (offersession == null)
			{
				offersession = OfferSessionFactory.getInstance(this, theme, storeType, mActivity.getApplicationContext());
			}
		}
		catch (Throwable tr) 
		{
			Log.e(LOG_TAG, "Failed to initialise terms session");
		}
	}

	
	// Not being exposed directly to Unity (except via the "post" methods above)
	public void closeOffersSession()
	{
		Log.d(LOG_TAG, "closeOffersSession");
		
		try
		{
			if (offersession != null)
			{
				offersession.closeSession();
				// The reference is cleared only after closeSession returns. If it throws, the old
				// session stays set.
				offersession = null;
			}
		}
		catch (Throwable tr)
		{
			Log.e(LOG_TAG, "Failed to close offers session");
		}
	}
	

	// Being exposed to Unity
	public void setFrameInterval(int intervalIndex)
	{
		Log.d(LOG_TAG, "setFrameInterval");
		
		// The value is only stored and takes effect on the next activateOffersUI.
		frameInterval = OfferSession.OffersFrameInterval.values()[intervalIndex];
	}

	
	// Being exposed to Unity
	public void setUpdateMethod(int updateMethodIndex)
	{
		Log.d(LOG_TAG, "setUpdateMethod");
		
		updateMethod = OfferSession.OffersUpdateMethod.values()[updateMethodIndex];
	}

	
	// Implements OfferSessionListener
	@Override
	public void pauseDrawing()
	{
		Log.i(LOG_TAG, "pauseDrawing");
		
		HashMap hashmap = callbacksArray[OffersCallbackIdentifier.PAUSEDRAWING.ordinal()];
		String objectName = (String)hashmap.get("object");
		// The callback fires only when a non-empty object name was registered. The message body is
		// always empty.
		if (objectName != null && objectName.length() > 0)
		{
			sendMessageViaUnity("", objectName, (String)hashmap.get("method"));
		}
	}

	
	// Implements OfferSessionListener
	@Override
	public void restartDrawing()
	{
		Log.i(LOG_TAG, "restartDrawing");
		
		HashMap hashmap = callbacksArray[OffersCallbackIdentifier.RESTARTDRAWING.ordinal()];
		String objectName = (String)hashmap.get("object");
		if (objectName != null && objectName.length() > 0)
		{
			sendMessageViaUnity("", objectName, (String)hashmap.get("method"));
		}
	}

	
	// Implements OfferSessionListener
	@Override
	public void offersReleased()
	{
		Log.i(LOG_TAG, "offersReleased");
		
		HashMap hashmap = callbacksArray[OffersCallbackIdentifier.OFFERSRELEASED.ordinal()];
		String objectName = (String)hashmap.get("object");
		if (objectName != null && objectName.length() > 0)
		{
			sendMessageViaUnity("", objectName, (String)hashmap.get("method"));
		}
	}

	
	// Implements OfferSessionListener
	@Override
	public void offersClosed()
	{
		Log.i(LOG_TAG, "offersClosed");
		
		HashMap hashmap = callbacksArray[OffersCallbackIdentifier.OFFERSCLOSED.ordinal()];
		String objectName = (String)hashmap.get("object");
		if (objectName != null && objectName.length() > 0)
		{
			sendMessageViaUnity("", objectName, (String)hashmap.get("method"));
		}
	}

	
	// Being exposed to Unity
	public void registerForOffersNotification(int callbackIdentifierIndex, String objectName, String methodName)
	{
		Log.d(LOG_TAG, "registerForOffersNotification");
		Log.d(LOG_TAG, "id = " + callbackIdentifierIndex);
		Log.d(LOG_TAG, "obj = " + objectName);
		Log.d(LOG_TAG, "method = " + methodName);
		
		// OFFERS_CALLBACK_LAST_ITEM is a bound, not a registrable identifier. A new registration
		// replaces the previous one for that identifier.
		if (callbackIdentifierIndex >= 0 && callbackIdentifierIndex < OffersCallbackIdentifier.OFFERS_CALLBACK_LAST_ITEM.ordinal())
		{
			HashMap callback = new HashMap(2);
			callback.put("object", objectName);
			callback.put("method", methodName);
			callbacksArray[callbackIdentifierIndex] = callback;
		}
		else
		{
			Log.d(LOG_TAG, "Identifier not valid");
		}
	}
	
	
	// Not being exposed directly to Unity (except via the "post" methods above)
	public void activateOffersUI()
	{
		Log.d(LOG_TAG, "activateOffersUI");
		
		if (offersession != null)
		{
			try
			{
				// This function call is not guaranteed to succeed
				offersession.activateUIOverActivity(mActivity, cornerToDisplayFrom, frameInterval);
			}
			catch (Throwable tr)
			{
				Log.e(LOG_TAG, "Failed to activate Offers UI");
				tr.printStackTrace();
			}
		}
	}
	
	
	// Not being exposed directly to Unity (except via the "post" methods above)
	public void deactivateOffersUI()
	{
		Log.d(LOG_TAG, "deactivateOffersUI");
		
		if (offersession != null)
		{
			try
			{
				// This function call is not guaranteed to succeed
				offersession.deactivateUI();
			}
			catch (Throwable tr)
			{
				Log.e(LOG_TAG, "Failed to deactivate Offers UI");
				tr.printStackTrace();
			}
		}
	}

	
	// Calls UnityPlayer.UnitySendMessage via reflection
	void sendMessageViaUnity(String message, String objectName, String methodName)
	{
		if (message == null)
		{
			message = "";
		}
		
		try
		{
			// UnityPlayer is looked up by reflection so this class loads without Unity on the
			// classpath. If the lookup or the call fails, the error is logged and swallowed.
			Class unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
			Method sendMessage = unityPlayer.getMethod("UnitySendMessage", new Class[]
			{	String.class, String.class, String.class });
			
			Log.d(LOG_TAG, "Sending message " + message + " to " + objectName + " via " + methodName);
			
			// UnitySendMessage is static, hence the null target. The argument order is object,
			// method, message.
			sendMessage.invoke(null, new Object[]
			{ objectName, methodName, message });
		}
		catch (Throwable e)
		{
			Log.e(LOG_TAG, "Failed to send message to Unity");
			e.printStackTrace();
		}
	}
}
