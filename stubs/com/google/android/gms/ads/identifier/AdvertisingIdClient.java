// Stand-in for Google Play services' advertising ID client; it cannot reach Play services itself.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

public class AdvertisingIdClient {
	public static class Info {
		private final String id;
		private final boolean limited;

		Info(String id, boolean limited) {
			this.id = id;
			this.limited = limited;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limited;
		}
	}

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new GooglePlayServicesNotAvailableException(1); // service missing
		}
		// Unlike the Play services client, which returns the device's advertising ID here, this
		// stub never returns an Info: with Play services installed it always throws IOException.
		throw new IOException("this stand-in has no connection to Google Play services");
	}
}
