package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import jp.co.velsavex.ChineseFood.R;

public class HouseAdHelper {

	private static final String TAG = "HouseAdHelper";
	private static boolean adGeneFlg = false;

	/**
	 * get house-ad view
	 * 
	 * @param activity
	 *            activity
	 * @return the house-ad view.
	 */
	public static FrameLayout getView(Activity activity) {
		
		// choose target of house ad.
		if (activity.getResources().getString(R.string.AdGene_HouseAdBannerID).equals("")) {
			// to URL house ad.
			adGeneFlg = false;
		} else {
			// to adgeneration house ad.
			adGeneFlg = true;
		}

		// access house ad.
		return adGeneFlg?
			getBannerView(activity):
			getWebLayout(activity);
			
	}

	/**
	 * Set to House Advert of adgeneration as banner.
	 */
	private static FrameLayout getBannerView(Activity activity) {
		
		// create Ad-view
		FrameLayout houseAd = HouseAdBanner.getView(activity);
		
		return houseAd;
	}

	/**
	 * create web-view layout to use view.
	 */
	public static FrameLayout getWebLayout(Activity activity) {
		
		// get web layout.
		FrameLayout webLayout = new FrameLayout(activity);
		WebView webView = HouseAdVelsavex.getWebView(activity);
		webLayout.addView(webView);
		
		return webLayout;
	}
}
