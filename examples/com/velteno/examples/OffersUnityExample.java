package com.velteno.examples;

import android.app.Activity;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.velteno.liboffers.ViewFinder;
import com.velteno.offersunityplugin.OffersUnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part: drives OffersUnity through its exposed methods over an activity, then prints
 * what Unity received.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersUnityExample
{
	@Test
	public void run()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OffersUnity offers = new OffersUnity(activity);
		String[] methods = { "OnPauseDrawing", "OnRestartDrawing", "OnOffersReleased", "OnOffersClosed" };
		for (int i = 0; i < methods.length; i++)
		{
			offers.registerForOffersNotification(i, "OffersListener", methods[i]);
		}

		offers.initialiseOffersSessionOnUIThread("universal", 0);
		offers.activateOffersUIOnUIThread(3, 0);
		System.out.println("Offers button shown: " + tap(activity, "Offers"));
		System.out.println("Close button shown: " + tap(activity, "Close"));
		offers.deactivateOffersUIOnUIThread();
		offers.closeOffersSessionOnUIThread();

		System.out.println("Unity received " + UnityPlayer.received.size() + " messages");
	}

	// Taps the view showing the text, as the player would; false when no such view is shown
	private static boolean tap(Activity activity, String text)
	{
		View view = ViewFinder.findByText(activity, text);
		return view != null && view.performClick();
	}
}
