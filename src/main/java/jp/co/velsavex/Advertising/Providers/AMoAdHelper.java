/*
 * Opens AMoAd's app promotion with the spot ID from the app's string resources.
 */
package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;

import com.amoad.AMoAd;

import jp.co.velsavex.ChineseFood.R;

public class AMoAdHelper {

	public static void showAppliPromotion(Activity activity) {
		AMoAd.showAppliPromotion(activity, activity.getString(R.string.AMoAd_AppliPromotion_SID));
	}
}
