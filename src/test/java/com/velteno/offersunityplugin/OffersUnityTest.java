/*
 * Drives OffersUnity as Unity would, through index-based registration and the UI-thread entry
 * points over a Robolectric activity, and checks what reaches UnityPlayer. Each test registers all
 * four events and initialises a session, and tearDown closes it. Messages are read from
 * UnityPlayer's static list as object, method and text, and the panel's address is taken from its
 * WebView.
 */
package com.velteno.offersunityplugin;

import static com.velteno.liboffers.ViewFinder.findByText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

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
public class OffersUnityTest
{
	/**
	 * Indices 0 to 3 follow the OffersCallbackIdentifier ordinals: pause, restart, released and
	 * closed.
	 */
	private static final String[] METHODS = { "OnPauseDrawing", "OnRestartDrawing", "OnOffersReleased", "OnOffersClosed" };

	private Activity activity;
	private OffersUnity offers;

	@Before
	public void setUp()
	{
		// The received list is static, so it is emptied before each test.
		UnityPlayer.received.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		offers = new OffersUnity(activity);
		for (int i = 0; i < METHODS.length; i++)
		{
			offers.registerForOffersNotification(i, "Listener", METHODS[i]);
		}
		// Store index 0 gives GOOGLE_PLAY in the panel address and index 1 gives AMAZON, as the
		// later tests show.
		offers.initialiseOffersSessionOnUIThread("universal", 0);
	}

	@After
	public void tearDown()
	{
		offers.closeOffersSessionOnUIThread();
	}

	@Test
	public void activateShowsOffersButtonInCorner()
	{
		// Corner index 1 is TOP_RIGHT, the second OffersCorner.
		offers.activateOffersUIOnUIThread(1, 0);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findByText(activity, "Offers").getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.RIGHT, params.gravity);
	}

	@Test
	public void offersPanelOpensAndCloses()
	{
		offers.activateOffersUIOnUIThread(0, 0);

		assertEquals("http://offers-server.example/offersapi-1.5?theme=universal&store=GOOGLE_PLAY&sdk=offers-2.2-393", openPanel());
		assertEquals(List.of("OnPauseDrawing"), receivedMethods());

		findByText(activity, "Close").performClick();
		assertNull(findByText(activity, "Close"));
		// Closing the panel sends restart before closed.
		assertEquals(List.of("OnPauseDrawing", "OnRestartDrawing", "OnOffersClosed"), receivedMethods());
	}

	@Test
	public void deactivateRemovesUIAndRestartsDrawingWhenPanelOpen()
	{
		offers.activateOffersUIOnUIThread(0, 0);
		openPanel();

		offers.deactivateOffersUIOnUIThread();

		assertNull(findByText(activity, "Offers"));
		assertNull(findByText(activity, "Close"));
		// Deactivating with the panel open also restarts drawing, before the release.
		assertEquals(List.of("OnPauseDrawing", "OnRestartDrawing", "OnOffersReleased"), receivedMethods());
	}

	@Test
	public void closeThenInitialiseStartsFreshSession()
	{
		offers.activateOffersUIOnUIThread(0, 0);
		offers.closeOffersSessionOnUIThread();
		// After close, activation shows nothing until the session is initialised again; the only
		// message is the release from closing.
		offers.activateOffersUIOnUIThread(0, 0);
		assertNull(findByText(activity, "Offers"));
		assertEquals(List.of("OnOffersReleased"), receivedMethods());

		offers.initialiseOffersSessionOnUIThread("universal", 1);
		offers.activateOffersUIOnUIThread(0, 0);
		assertEquals("http://offers-server.example/offersapi-1.5?theme=universal&store=AMAZON&sdk=offers-2.2-393", openPanel());
	}

	@Test
	public void registrationReplacesTargetAndIgnoresUnknownIds()
	{
		offers.registerForOffersNotification(-1, "Other", "Ignored");
		// Index -1 and the LAST_ITEM ordinal are ignored, while re-registering OFFERSRELEASED
		// replaces Listener with Other, so only one message arrives.
		offers.registerForOffersNotification(OffersCallbackIdentifier.OFFERS_CALLBACK_LAST_ITEM.ordinal(), "Other", "Ignored");
		offers.registerForOffersNotification(OffersCallbackIdentifier.OFFERSRELEASED.ordinal(), "Other", "OnReleased");

		offers.activateOffersUIOnUIThread(0, 0);
		offers.deactivateOffersUIOnUIThread();

		assertEquals(1, UnityPlayer.received.size());
		// Messages carry an empty string as their text.
		assertArrayEquals(new String[] { "Other", "OnReleased", "" }, UnityPlayer.received.get(0));
	}

	@Test
	public void frameIntervalIsUsedAtNextActivation()
	{
		offers.activateOffersUIOnUIThread(0, 0);
		offers.deactivateOffersUIOnUIThread();
		// Index 3 is EVERY_FOURTH_FRAME, a 4000/60 = 66 ms delay, used by the argument-free
		// activateOffersUI.
		offers.setFrameInterval(3);

		offers.activateOffersUI();
		View button = findByText(activity, "Offers");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		// 60 ms falls short of 66, so no update has run yet; 10 ms more passes it.
		assertEquals(1f, button.getAlpha(), 0f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(0.95f, button.getAlpha(), 0.001f);
	}

	// Taps "Offers" and gives the address the panel's WebView loads
	private String openPanel()
	{
		findByText(activity, "Offers").performClick();
		// The Close button sits in the panel, whose first child is the WebView.
		return shadowOf((WebView) ((ViewGroup) findByText(activity, "Close").getParent()).getChildAt(0)).getLastLoadedUrl();
	}

	private List<String> receivedMethods()
	{
		List<String> methods = new ArrayList<String>();
		for (String[] message : UnityPlayer.received)
		{
			// Index 1 of each message is the method name.
			methods.add(message[1]);
		}
		return methods;
	}
}
