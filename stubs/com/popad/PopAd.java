// Stand-in for the PopAd SDK: interstitial and review request are closable placeholders.
package com.popad;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.AdPlaceholder;

public class PopAd {
	static final Set<String> asked = new HashSet<String>();

	public static void showInterstitial(Activity activity, String tag) {
		AdPlaceholder.show(activity, "PopAd", tag);
	}

	// a review request is shown once per tag
	public static boolean showReviewRequest(Activity activity, String tag) {
		if (!asked.add(tag)) return false;
		AdPlaceholder.show(activity, "PopAd review", tag);
		return true;
	}
}
