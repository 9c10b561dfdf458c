package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;

import com.tapjoy.Tapjoy;

import jp.co.velsavex.ChineseFood.R;

public class TapJoyHelper {

	public static void doOnCreate(Activity activity) {
		Tapjoy.connect(activity, activity.getString(R.string.TapJoy_AppID));
	}

	/**
	 * Moves the points earned on TapJoy's wall into the game: spent there, then added here.
	 */
	public static void doOnResume() {
		int points = Tapjoy.getPoints();
		if (points > 0 && Tapjoy.spendPoints(points)) {
			AppDriverHelper.addRewardPoint(points);
		}
	}
}
