package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;

import com.popad.PopAd;

public class PopAdHelper {

	public static void showPopAdInterstitialWithTag(Activity activity, String tag) {
		PopAd.showInterstitial(activity, tag);
	}

	/**
	 * @return whether PopAd could show the review request for the tag.
	 */
	public static boolean showPopAdReviewRequestWithTag(Activity activity, String tag) {
		return PopAd.showReviewRequest(activity, tag);
	}
}
