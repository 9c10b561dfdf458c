/*
 * Relays the game activity's lifecycle to the ad and analytics SDKs. Create sets up the providers,
 * gives SplashAdManager its layout and loads the ad settings. Start and stop open and close the
 * Flurry session, resume goes to AppDriverHelper and TapJoyHelper, and back opens the exit dialog.
 * doOnCreate must run first, because later ad calls use the layout and settings it sets.
 */
package jp.co.velsavex.Advertising;

import android.app.Activity;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import jp.co.velsavex.Advertising.Providers.AppDriverHelper;
import jp.co.velsavex.Advertising.Providers.FelloHelper;
import jp.co.velsavex.Advertising.Providers.TapJoyHelper;
import jp.co.velsavex.ChineseFood.R;

public class AdvertisingManager {

	public static void doOnCreate(Activity activity, FrameLayout frameLayout) {
		AppDriverHelper.doOnCreate(activity);
		TapJoyHelper.doOnCreate(activity);
		FelloHelper.doOnCreate(activity);
		SplashAdManager.layout = frameLayout;
		CheckSplSpfJson.load(activity);
	}

	public static void doOnStart(Activity activity) {
		FlurryAgent.onStartSession(activity, activity.getString(R.string.Flurry_ApiKey));
	}

	public static void doOnResume(Activity activity) {
		AppDriverHelper.doOnResume();
		TapJoyHelper.doOnResume();
	}

	// no provider needs the pause and destroy hooks
	public static void doOnPause(Activity activity) {
	}

	public static void doOnStop(Activity activity) {
		FlurryAgent.onEndSession(activity);
	}

	public static void doOnDestroy(Activity activity) {
	}

	public static void doOnBackPressed(Activity activity) {
		SplashAdManager.showIMobileExitAd(activity);
	}
}
