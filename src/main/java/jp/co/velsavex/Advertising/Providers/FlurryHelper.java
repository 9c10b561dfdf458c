package jp.co.velsavex.Advertising.Providers;

import com.flurry.android.FlurryAgent;

public class FlurryHelper {

	// one event per game played, so Flurry counts the games of each category
	public static void reportFlurryWithGameCount(int category) {
		FlurryAgent.logEvent("GAME_COUNT:" + category);
	}

	public static void reportFlurryWithEvent(String event) {
		FlurryAgent.logEvent(event);
	}
}
