// Stand-in for the Flurry Analytics SDK: keeps the session and the logged events.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
	public static final List<String> events = new ArrayList<String>();
	public static String sessionKey; // API key of the open session, null when none

	public static void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
	}

	public static void onEndSession(Context context) {
		sessionKey = null;
	}

	public static void logEvent(String event) {
		events.add(event);
	}
}
