package com.velteno.liboffers;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * Finds the view showing a text over an activity, as a player would see it.
 */
public class ViewFinder {
	
	/**
	 * @return the first view showing the text, or null when none is shown
	 */
	public static View findByText(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		return views.isEmpty() ? null : views.get(0);
	}
	
}
