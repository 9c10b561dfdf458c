// Stand-in for the i-mobile ad SDK: a closable placeholder dialog or view naming the spot.
package jp.co.imobile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import standin.AdPlaceholder;

public class IMobileAd {
	public static void show(Activity activity, String spotId) {
		AdPlaceholder.show(activity, "i-mobile", spotId);
	}

	public static View getAdView(Context context, String spotId) {
		TextView v = new TextView(context);
		v.setText("i-mobile ad: " + spotId);
		return v;
	}
}
