/*
 * Shows an Offers button over an activity's content and, when it is tapped, a full-size panel with
 * a WebView and a Close button, reporting pause, restart, release and close events to the listener
 * given in init. The button's presence marks the UI as active, and a self-rescheduling task on the
 * UI thread pulses its alpha; pause, deactivation and restore stop that task. init must come
 * before activation, since the panel's URL and the events read the stored theme, store type and
 * listener, and closeSession clears them again.
 */
package com.velteno.liboffers.session;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velteno.liboffers.OfferSession.OffersCorner;
import com.velteno.liboffers.OfferSession.OffersFrameInterval;
import com.velteno.liboffers.OfferSession.StoreType;
import com.velteno.liboffers.OfferSessionListener;
import com.velteno.liboffers.config.Config;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.UiThreadExecutor;

import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * The session behind OfferSessionImpl: shows the Offers button and the offers panel over an
 * activity. AndroidAnnotations generates OfferPrivateSession_, whose getInstance_ gives the one instance.
 */
@EBean(scope = EBean.Scope.Singleton)
public class OfferPrivateSession {
	
	/**
	 * Tag shared by every scheduled pulse task, so one cancelAll stops whichever update is
	 * pending.
	 */
	private static final String FRAME_TASK_ID = "OffersFrameUpdate";
	/**
	 * Bundle keys; corner and interval are written only while the UI is active.
	 */
	private static final String KEY_UI_ACTIVE = "offers_ui_active";
	private static final String KEY_CORNER = "offers_corner";
	private static final String KEY_FRAME_INTERVAL = "offers_frame_interval";
	private static final int WRAP = FrameLayout.LayoutParams.WRAP_CONTENT;
	private static final int MATCH = FrameLayout.LayoutParams.MATCH_PARENT;
	
	// members
	private OfferSessionListener listener = null;
	private String theme = null;
	private StoreType storeType = null;
	private OffersCorner corner = null;
	private OffersFrameInterval frameInterval = null;
	/**
	 * Non-null exactly while the UI is active; isUIActive reads it.
	 */
	private Button offersButton = null;
	/**
	 * Non-null while the panel is shown; deactivateUI uses it to decide whether drawing must be
	 * restarted.
	 */
	private View offersPanel = null;
	/**
	 * Set by onPause so startFrameUpdates schedules nothing until onResume, even if the UI is
	 * activated meanwhile.
	 */
	private boolean paused = false;
	/**
	 * Counts pulse steps since the last activation; it is reset there so the button starts at full
	 * alpha.
	 */
	private int frameUpdates = 0;
	
	/**
	 * One shared task: each run steps the pulse and schedules itself again.
	 */
	private final Runnable frameUpdate = new Runnable() {
		public void run() {
			updateFrame();
		}
	};
	
	
	/**
	 * Keeps the listener, theme and store type for the UI.
	 */
	public void init(OfferSessionListener listener, String theme, StoreType storeType) {
		this.listener = listener;
		this.theme = theme;
		this.storeType = storeType;
	}
	
	
	/**
	 * @return true from activation until deactivation
	 */
	public boolean isUIActive() {
		return offersButton != null;
	}
	
	
	/**
	 * Adds the Offers button over the activity's content, in the given corner, and starts its
	 * frame updates.
	 */
	public void activateUIOverActivity(final Activity activity, OffersCorner corner, OffersFrameInterval frameInterval) {
		// Corner and interval are kept for onSaveInstanceState, and frameInterval must be set
		// before startFrameUpdates reads it for the delay.
		this.corner = corner;
		this.frameInterval = frameInterval;
		frameUpdates = 0;
		offersButton = new Button(activity);
		offersButton.setText("Offers");
		offersButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openPanel(activity);
			}
		});
		activity.addContentView(offersButton, new FrameLayout.LayoutParams(WRAP, WRAP, gravityOf(corner)));
		startFrameUpdates();
	}
	
	
	/**
	 * Removes the Offers button and any open panel, and tells the listener.
	 */
	public void deactivateUI() {
		// Captured before removeUI, which clears offersPanel.
		boolean panelOpen = offersPanel != null;
		removeUI();
		if (panelOpen){
			// Drawing is restarted before the release event, the same order closePanel uses for
			// its close event.
			listener.restartDrawing();
		}
		listener.offersReleased();
	}
	
	
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		outState.putBoolean(KEY_UI_ACTIVE, isUIActive());
		if (isUIActive()){
			outState.putString(KEY_CORNER, corner.name());
			outState.putString(KEY_FRAME_INTERVAL, frameInterval.name());
		}
	}
	
	
	/**
	 * Puts the UI back over the new activity where it was active, without listener events.
	 */
	public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
		if (savedInstanceState.getBoolean(KEY_UI_ACTIVE)){
			// Removes the button from the old activity directly instead of through deactivateUI,
			// so no listener events fire; an absent key reads as false and changes nothing.
			removeUI();
			// The enum names written by onSaveInstanceState come back through valueOf.
			activateUIOverActivity(activity, OffersCorner.valueOf(savedInstanceState.getString(KEY_CORNER)),
					OffersFrameInterval.valueOf(savedInstanceState.getString(KEY_FRAME_INTERVAL)));
		}
	}
	
	
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		if (isUIActive()){
			offersButton.requestLayout();
		}
	}
	
	
	public void onPause() {
		paused = true;
		stopFrameUpdates();
	}
	
	
	public void onResume() {
		paused = false;
		// Updates resume only while a button exists to pulse.
		if (isUIActive()){
			startFrameUpdates();
		}
	}
	
	
	/**
	 * Deactivates the UI when it is active, then forgets the listener, theme and store type.
	 */
	public void closeSession() {
		// Deactivating first lets the release events reach the listener before it is cleared.
		if (isUIActive()){
			deactivateUI();
		}
		listener = null;
		theme = null;
		storeType = null;
	}
	
	
	/**
	 * Cancels every task scheduled through AndroidAnnotations.
	 */
	public void annotationsClosedown() {
		stopFrameUpdates();
	}
	
	
	private void openPanel(Activity activity) {
		FrameLayout panel = new FrameLayout(activity);
		WebView webView = new WebView(activity);
		webView.loadUrl(offersURL());
		panel.addView(webView, new FrameLayout.LayoutParams(MATCH, MATCH));
		Button closeButton = new Button(activity);
		closeButton.setText("Close");
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				closePanel();
			}
		});
		panel.addView(closeButton, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.RIGHT));
		activity.addContentView(panel, new FrameLayout.LayoutParams(MATCH, MATCH));
		// Recorded so that deactivateUI knows to restart drawing when it removes an open panel.
		offersPanel = panel;
		listener.pauseDrawing();
	}
	
	
	private void closePanel() {
		removeView(offersPanel);
		offersPanel = null;
		// Restarting drawing comes before the close event.
		listener.restartDrawing();
		listener.offersClosed();
	}
	
	
	private String offersURL() {
		Charset charset = Charset.forName(Config.DEFAULT_CHARSET);
		return Config.OFFERS_SERVER_FALLBACK + "/" + Config.getOffersAPIString()
				+ "?theme=" + URLEncoder.encode(theme, charset)
				+ "&store=" + URLEncoder.encode(storeType.toString(), charset)
				+ "&sdk=" + URLEncoder.encode(Config.getSDKString(), charset);
	}
	
	
	private void removeUI() {
		// Updates stop first, because a pending updateFrame would otherwise run after offersButton
		// is set to null.
		stopFrameUpdates();
		removeView(offersPanel);
		removeView(offersButton);
		offersPanel = null;
		offersButton = null;
	}
	
	
	private static void removeView(View view) {
		// Skips null views and views already detached, so removing twice, or with no panel open,
		// does nothing.
		if (view != null && view.getParent() != null){
			((ViewGroup)view.getParent()).removeView(view);
		}
	}
	
	
	private static int gravityOf(OffersCorner corner) {
		switch (corner) {
			case TOP_LEFT:
				return Gravity.TOP | Gravity.LEFT;
			case TOP_RIGHT:
				return Gravity.TOP | Gravity.RIGHT;
			case BOTTOM_LEFT:
				return Gravity.BOTTOM | Gravity.LEFT;
			// BOTTOM_RIGHT falls to the default branch.
			default:
				return Gravity.BOTTOM | Gravity.RIGHT;
		}
	}
	
	
	private void startFrameUpdates() {
		// Cancelling first keeps a single update chain, so repeated activation or resume does not
		// speed up the pulse.
		stopFrameUpdates();
		if (!paused){
			scheduleFrameUpdate();
		}
	}
	
	
	private void stopFrameUpdates() {
		UiThreadExecutor.cancelAll(FRAME_TASK_ID);
	}
	
	
	/**
	 * Schedules the next update N display frames (of 1000/60 ms) ahead.
	 */
	private void scheduleFrameUpdate() {
		// Delay in ms with integer division: EVERY_FRAME gives 1000/60 = 16, EVERY_SECOND_FRAME 33
		// and EVERY_FOURTH_FRAME 66.
		long frames = frameInterval.ordinal() + 1;
		UiThreadExecutor.runTask(FRAME_TASK_ID, frameUpdate, frames * 1000 / 60);
	}
	
	
	/**
	 * Steps the button's pulse and schedules the next update.
	 */
	private void updateFrame() {
		frameUpdates++;
		// Alpha falls by 0.05 per update and wraps every 10: update 1 gives 0.95, update 9 gives
		// 0.55 and update 10 is back at 1.0.
		offersButton.setAlpha(1f - (frameUpdates % 10) / 20f);
		scheduleFrameUpdate();
	}
	
}
