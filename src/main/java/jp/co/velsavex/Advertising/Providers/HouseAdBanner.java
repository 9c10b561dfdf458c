/*
 * Builds a full-width, horizontally centred frame holding an ad generation banner for house ads.
 * The banner's location ID comes from a string resource and it uses the smartphone frame size. It
 * sits in a wrap-content holder that is also centred. The listener only logs, and the caller adds
 * the returned frame to its own layout.
 */
package jp.co.velsavex.Advertising.Providers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;

import jp.co.velsavex.ChineseFood.R;

public class HouseAdBanner {

	private final static String TAG = "HouseAdBanner";

	@SuppressLint("SetJavaScriptEnabled")
	public static FrameLayout getView(final Activity activity) {

		// create Ad-view
		// Adgeneration banner
		final FrameLayout houseAd = new FrameLayout(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		houseAd.setLayoutParams(params);
		// The banner is only configured here; this method never loads it.
		ADG adgAdBanner = new ADG(activity);
		adgAdBanner.setLocationId(activity.getResources().getString(R.string.AdGene_HouseAdBannerID));
		adgAdBanner.setAdFrameSize(ADG.AdFrameSize.SP);
		adgAdBanner.setAdListener(new ADGListener() {
			@Override
			public void onReceiveAd() {
				Log.d(TAG, "onReceiveAd");
			}
			@Override
			public void onFailedToReceiveAd() {
				Log.d(TAG, "onFailedToReceiveAd");
			}
		});

		FrameLayout bannerAd = new FrameLayout(activity);
		FrameLayout.LayoutParams paramsBanner = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so this shifts the banner 10 pixels right of centre on any screen
		// density.
		paramsBanner.setMargins(10, 0, 0, 0);
		paramsBanner.gravity = Gravity.CENTER_HORIZONTAL;
		bannerAd.setLayoutParams(paramsBanner);
		bannerAd.addView(adgAdBanner);
		houseAd.addView(bannerAd);

		// return view
		return houseAd;

	}
}
