// Stand-in for the Fello SDK's local notifications: keeps each scheduled one under its key.
package com.fello;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fello {
	public static final Map<String, Object[]> scheduled = new HashMap<String, Object[]>(); // key -> {text, delay s}
	static String appId;

	public static void setup(Context context, String id) {
		appId = id;
	}

	public static void scheduleLocalNotification(String key, String text, int delaySeconds) {
		scheduled.put(key, new Object[] { text, delaySeconds });
	}

	public static void cancelLocalNotification(String key) {
		scheduled.remove(key);
	}
}
