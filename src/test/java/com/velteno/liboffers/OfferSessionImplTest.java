/*
 * Exercises OfferSession through OfferSessionFactory over a Robolectric activity: lifecycle calls,
 * argument checks, use after close, pulse timing and restore into a recreated activity. A
 * recording listener collects event names so each test can compare the exact sequence, and the
 * main looper's clock is advanced by hand to run the pulse task.
 */
package com.velteno.liboffers;

import static com.velteno.liboffers.ViewFinder.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.velteno.liboffers.OfferSession.OffersCorner;
import com.velteno.liboffers.OfferSession.OffersFrameInterval;
import com.velteno.liboffers.OfferSession.StoreType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferSessionImplTest {
	
	/**
	 * Events in arrival order, compared as a whole list.
	 */
	private final List<String> events = new ArrayList<String>();
	private final OfferSessionListener listener = new OfferSessionListener() {
		public void pauseDrawing() { events.add("pauseDrawing"); }
		public void restartDrawing() { events.add("restartDrawing"); }
		public void offersReleased() { events.add("offersReleased"); }
		public void offersClosed() { events.add("offersClosed"); }
	};
	private Activity activity;
	private OfferSession session;
	
	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		session = OfferSessionFactory.getInstance(listener, "universal", StoreType.GOOGLE_PLAY, activity);
	}
	
	@After
	public void tearDown() {
		// Tests that close the session themselves set it to null, since a second closeSession
		// throws IllegalStateException.
		if (session != null){
			session.closeSession();
		}
	}
	
	@Test
	public void appDrivesSessionThroughItsLifecycle() {
		session.activateUIOverActivity(activity, OffersCorner.BOTTOM_LEFT, OffersFrameInterval.EVERY_FRAME);
		// A second activation while active must not add a second button or event; the final check
		// expects one offersReleased in all.
		session.activateUIOverActivity(activity, OffersCorner.TOP_LEFT, OffersFrameInterval.EVERY_FRAME);
		View button = findByText(activity, "Offers");
		// 17 ms covers one EVERY_FRAME delay of 16 ms.
		idle(17);
		session.onConfigurationChanged(activity, new Configuration());
		assertTrue(button.isLayoutRequested());
		
		session.deactivateUI();
		session.deactivateUI();
		assertNull(findByText(activity, "Offers"));
		session.closeSession();
		session = null;
		// closeSession after deactivation adds nothing, so the list holds a single release.
		assertEquals(List.of("offersReleased"), events);
	}
	
	@Test
	public void invalidArgumentsAreRefused() {
		assertThrows(IllegalArgumentException.class, () -> OfferSessionFactory.getInstance(null, "universal", StoreType.AMAZON, activity));
		assertThrows(IllegalArgumentException.class, () -> OfferSessionFactory.getInstance(listener, null, StoreType.AMAZON, activity));
		// An empty theme is refused just as a null one is.
		assertThrows(IllegalArgumentException.class, () -> OfferSessionFactory.getInstance(listener, "", StoreType.AMAZON, activity));
		assertThrows(IllegalArgumentException.class, () -> session.activateUIOverActivity(null, OffersCorner.TOP_LEFT, OffersFrameInterval.EVERY_FRAME));
	}
	
	@Test
	public void callsAfterCloseSessionThrowIllegalState() {
		OfferSession closed = session;
		session.closeSession();
		session = null;
		
		// Each of these calls is expected to throw once the session is closed.
		assertThrows(IllegalStateException.class, () -> closed.activateUIOverActivity(activity, OffersCorner.TOP_LEFT, OffersFrameInterval.EVERY_FRAME));
		assertThrows(IllegalStateException.class, closed::deactivateUI);
		assertThrows(IllegalStateException.class, closed::closeSession);
	}
	
	@Test
	public void frameUpdatesStopOnPauseAndAfterDeactivation() {
		session.activateUIOverActivity(activity, OffersCorner.TOP_LEFT, OffersFrameInterval.EVERY_FRAME);
		View button = findByText(activity, "Offers");
		idle(17);
		// First update: 1 - 1/20 = 0.95.
		assertEquals(0.95f, button.getAlpha(), 0.001f);
		
		session.onPause();
		// Pause cancels the pending task, so 100 ms pass without an update.
		idle(100);
		assertEquals(0.95f, button.getAlpha(), 0.001f);
		session.onResume();
		idle(17);
		// Resume schedules again; the second update gives 1 - 2/20 = 0.9.
		assertEquals(0.9f, button.getAlpha(), 0.001f);
		
		session.deactivateUI();
		idle(100);
		// Deactivation cancelled the chain, so the removed button keeps 0.9.
		assertEquals(0.9f, button.getAlpha(), 0.001f);
	}
	
	@Test
	public void restoreMovesActiveUIToRecreatedActivityWithoutEvents() {
		// EVERY_SECOND_FRAME gives a 2000/60 = 33 ms delay, which the idles below straddle.
		session.activateUIOverActivity(activity, OffersCorner.BOTTOM_RIGHT, OffersFrameInterval.EVERY_SECOND_FRAME);
		Bundle saved = new Bundle();
		session.onSaveInstanceState(activity, saved);
		
		Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
		session.onRestoreInstanceState(recreated, saved);
		
		assertNull(findByText(activity, "Offers"));
		View button = findByText(recreated, "Offers");
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
		idle(20);
		// 20 ms is short of 33, so the restored button is still at full alpha; 40 ms in all passes
		// it for one update.
		assertEquals(1f, button.getAlpha(), 0f);
		idle(20);
		assertEquals(0.95f, button.getAlpha(), 0.001f);
		// Restore moves the UI without any listener event.
		assertTrue(events.isEmpty());
	}
	
	private static void idle(long millis) {
		// Runs the main-looper tasks that fall due within the given time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
}
