// Stand-in for the Tapjoy SDK: keeps the balance of points earned on its offer wall.
package com.tapjoy;

import android.content.Context;

public class Tapjoy {
	static int balance;
	static String appId;

	public static void connect(Context context, String id) {
		appId = id;
	}

	// what the offer wall does when the user completes an offer
	public static void earnPoints(int points) {
		balance += points;
	}

	public static int getPoints() {
		return balance;
	}

	public static boolean spendPoints(int points) {
		if (points > balance) return false;
		balance -= points;
		return true;
	}
}
