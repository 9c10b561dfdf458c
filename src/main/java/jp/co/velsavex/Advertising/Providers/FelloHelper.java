package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;

import com.fello.Fello;

import jp.co.velsavex.ChineseFood.R;

public class FelloHelper {

	public static void doOnCreate(Activity activity) {
		Fello.setup(activity, activity.getString(R.string.Fello_AppID));
	}

	/**
	 * Schedules a local notification showing text after delaySeconds; a later one with the same key replaces it.
	 */
	public static void showFelloLocalNotification(String text, int delaySeconds, String key) {
		Fello.scheduleLocalNotification(key, text, delaySeconds);
	}

	public static void cancelFelloLocalNotification(String key) {
		Fello.cancelLocalNotification(key);
	}
}
