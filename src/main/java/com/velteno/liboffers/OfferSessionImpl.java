/*
 * Checks arguments, logs each public call and forwards Offer API calls to a private session that
 * is looked up through reflection and then cached. getPrivateSession needs appContext to be set,
 * so the constructor stores the context before it first uses the session. Argument checks throw
 * IllegalArgumentException, while most forwarded calls catch any Throwable and only print it.
 * closeSession clears both the context and the cached session. After that, a call that reaches
 * getPrivateSession outside a try block, such as deactivateUI, throws IllegalStateException.
 */
package com.velteno.liboffers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velteno.liboffers.session.OfferPrivateSession;
import com.velteno.liboffers.utils.DeviceUtils;
import com.velteno.liboffers.utils.OffersLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * OfferSession concrete implementation: instantiates a private session (OfferPrivateSession)
 * and forwards Offer API calls to it.
 */
public class OfferSessionImpl implements OfferSession {
	
	// members
	private Context appContext = null;
	/**
	 * Stays null until the first getPrivateSession call creates it, and is null again after
	 * closeSession.
	 */
	private OfferPrivateSession privateSession = null;
	
	
	/**
	 * CONSTRUCTOR
	 * @param listener Listener to be used for feedback data from Offers
	 * @param theme Theme of the app on whose behalf Offers should launch
	 * @param storeType store type of the app
	 * @param context any Android Context object
	 */
	OfferSessionImpl(OfferSessionListener listener, String theme, StoreType storeType, Context context) throws IllegalArgumentException {
		OffersLog.publicAPI("Offers", "initialiseSession [listener "+listener+"][theme "+theme+"][app "+DeviceUtils.getApplicationName(context)+"][store "+storeType.toString()+"]");
			
		// This must be set before any getPrivateSession call, because the lookup throws
		// IllegalStateException while appContext is null.
		appContext = context;
		
		// check for invalid parameters
		if (listener == null) {
			throw new IllegalArgumentException("Offers Error: invalid listener specified");
		}else if (theme == null) {
			throw new IllegalArgumentException("Offers Error: invalid theme specified");
		}else if (theme.isEmpty()) {
			throw new IllegalArgumentException("Offers Error: empty theme specified");
		}else {
			// do initialisation
			try {
				// A failure during init is printed and swallowed, so the constructor still returns
				// an object.
				getPrivateSession().init(listener, theme, storeType);
			} catch (Throwable e) {
				e.printStackTrace();
				// Shuts down annotations so a failed init leaves none running.
				getPrivateSession().annotationsClosedown(); // make sure we shut down any annotations on failure
			}
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void closeSession() {
		OffersLog.publicAPI("Offers", "closeSession");
		try {
			getPrivateSession().closeSession();
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			// Running in finally means annotations are shut down and the fields reset even when
			// closeSession throws. annotationsClosedown has to come before privateSession and
			// appContext are nulled, otherwise the lookup would fail for lack of a context.
			getPrivateSession().annotationsClosedown(); // always call this on closeSession
			appContext=null;
			privateSession = null;
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void activateUIOverActivity(Activity activity, OffersCorner corner, OffersFrameInterval frameInterval) throws IllegalArgumentException {
		OffersLog.publicAPI("Offers", "activateUIOverActviity ["+activity+"]["+corner+"]["+frameInterval+"]");
		
		if (activity == null) {
			throw new IllegalArgumentException("Offers Error: invalid activity specified");
		}else{
			// A second activation while the UI is already shown is only logged, and the session is
			// not called.
			if (getPrivateSession().isUIActive()){
				OffersLog.publicAPI("Offers", "Offer UI already active");
			}else{
				try {
					getPrivateSession().activateUIOverActivity(activity, corner, frameInterval);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void deactivateUI() {
		OffersLog.publicAPI("Offers", "deactivateUI");
		
		// The session is asked to deactivate only when its UI is active; otherwise the call is
		// just logged.
		if (getPrivateSession().isUIActive()){
			try {
				getPrivateSession().deactivateUI();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}else{
			OffersLog.publicAPI("Offers", "Offer UI is not active");
		}
		
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		OffersLog.publicAPI("Offers", "onSaveInstanceState");
		try {
			getPrivateSession().onSaveInstanceState(activity, outState);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
		OffersLog.publicAPI("Offers", "onRestoreInstanceState");
		try {
			getPrivateSession().onRestoreInstanceState(activity, savedInstanceState);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		OffersLog.publicAPI("Offers", "onConfigurationChanged");
		try {
			getPrivateSession().onConfigurationChanged(activity, newConfig);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void onPause() {
		OffersLog.publicAPI("Offers", "onPause");
		try {
			getPrivateSession().onPause();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * {@inheritDoc}
	 */
	public void onResume() {
		OffersLog.publicAPI("Offers", "onResume");
		try {
			getPrivateSession().onResume();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Uses reflection to get the OfferPrivateSession instance from the generated
	 * OfferPrivateSession_ class, and caches it.
	 */
	private OfferPrivateSession getPrivateSession() {
		// Once cached, the same instance is returned without reflection, even though appContext
		// could change later.
		if (privateSession!=null){
			return privateSession;
		}
		
		if (appContext==null){
			throw new IllegalStateException("Offers Error: No static context set yet");
		}
		
		try {
			// The class name is built from the package, the interface name and a trailing
			// underscore. Its static getInstance_(Context) is then invoked with a null receiver
			// and the stored context.
			Class<?> privateSessionClass = Class.forName("com.velteno.liboffers.session." + "OfferPrivateSession" + "_");
			Method getInstance = privateSessionClass.getMethod("getInstance_", new Class[] {Context.class});
			privateSession = (OfferPrivateSession)getInstance.invoke(null, appContext);
		}catch (ClassNotFoundException e) {
			// Each reflection failure is rethrown as IllegalStateException with the original
			// exception kept as its cause.
			throw new IllegalStateException("Offers Error: Unable to get the private session class", e);
		}catch (NoSuchMethodException e) {
			throw new IllegalStateException("Offers Error: Unable to get the getInstance() method", e);
		}catch (InvocationTargetException e) {
			throw new IllegalStateException("Offers Error: Unable to call method", e);
		}catch (IllegalAccessException e) {	
			throw new IllegalStateException("Offers Error: Unable to call method", e);
		}
		
		return privateSession;
	}
	
}
