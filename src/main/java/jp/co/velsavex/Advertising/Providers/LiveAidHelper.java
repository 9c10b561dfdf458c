/*
 * Shows a LiveAid on-demand ad for the media code in the app's string resources.
 */
package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;

import com.liveaid.LiveAid;

import jp.co.velsavex.ChineseFood.R;

public class LiveAidHelper {

	public static void showOnDemandAd(Activity activity) {
		LiveAid.showOnDemandAd(activity, activity.getString(R.string.LiveAid_MediaCode));
	}
}
