/*
 * Holds the game's window size, whose height SplashAdManager scales ad positions by; each scene
 * change also removes the optional ad.
 */
package jp.co.velsavex.Advertising;

import android.app.Activity;

public class SceneManager {

	static float windowX, windowY;
	static int scene;

	public static void setWindowSize(Activity activity, float x, float y) {
		windowX = x;
		windowY = y;
	}

	public static void setScene(Activity activity, int scene) {
		SceneManager.scene = scene;
		SplashAdManager.hideOptionalAd(activity);
	}
}
