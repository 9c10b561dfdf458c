// Stand-in for the AppDriver SDK: the offer wall is a closable placeholder naming the site, media and user.
package net.adways.appdriver.sdk;

import android.app.Activity;

import standin.AdPlaceholder;

public class ADAService {
	static int siteId;

	public static void setup(Activity activity, int site, String siteKey) {
		siteId = site;
	}

	public static void openOfferWall(Activity activity, int mediaId, String identifier) {
		AdPlaceholder.show(activity, "AppDriver", "site " + siteId + " / media " + mediaId + " / " + identifier);
	}
}
