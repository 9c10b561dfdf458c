/*
 * Shows the i-mobile wall ad for the spot ID in the app's string resources.
 */
package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;

import jp.co.imobile.IMobileAd;
import jp.co.velsavex.ChineseFood.R;

public class IMobileHelper {

	public static void showWallAd(Activity activity) {
		IMobileAd.show(activity, activity.getString(R.string.IMobile_Wall_SpotID));
	}
}
