// Stand-in for the LiveAid SDK: the on-demand ad is a closable placeholder.
package com.liveaid;

import android.app.Activity;

import standin.AdPlaceholder;

public class LiveAid {
	public static void showOnDemandAd(Activity activity, String mediaCode) {
		AdPlaceholder.show(activity, "LiveAid", mediaCode);
	}
}
