/*
 * Builds a WebView showing the house-ad page from a resource URL, with the network operator name
 * added as the career query parameter. Links to that page's host load inside the view; any other
 * link is handed to the system with a view intent. After each page finishes, injected script
 * centres the body text. houseAdServer is static and each call overwrites it, so every WebView
 * made here compares links against the most recently built host.
 */
package jp.co.velsavex.Advertising.Providers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.velsavex.ChineseFood.R;

/**
 * このクラスは自社サーバー広告を実装します。
 */

public class HouseAdVelsavex {

	private final static String TAG = "HouseAdVelsavex";
	private static String houseAdServer;

	/**
	 * 自社サーバー広告を WebView に埋め込んで返します。
	 * 
	 * @param activity
	 *            activity
	 * @return the ad WebView.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static WebView getWebView(final Activity activity) {

		// get career name.
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = tm.getNetworkOperatorName();
		// An empty operator name, for example with no network registered, is sent as other.
		if (carrierName.equals("")) carrierName = "other";

		// set advert URL.
		String baseUrl = activity.getResources().getString(R.string.HouseAd_icons_url);
		// Uri.encode escapes the operator name, so a space becomes %20.
		String appendUrl = baseUrl + "?career=" + Uri.encode(carrierName);
		Uri advertURI = Uri.parse(appendUrl);
		houseAdServer = advertURI.getHost();

		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				// Links with no host also go to the intent branch; returning false lets the
				// WebView load same-host links itself.
				if (host != null && host.equals(houseAdServer)) {
					Log.v(TAG, "Ad reloaded on url: " + url);
					return false; // Load new URL in the WebView when same host
				} else {
					// If no activity can handle the link, the failure is logged and the link is
					// still reported as handled, so nothing loads.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "ANFE:" + e.toString());
					}
					Log.v(TAG, "Opening a new url: " + url);
					return true;
				}
			}

			// Runs after every finished page, including same-host reloads, so centring is
			// reapplied each time.
			@Override
			public void onPageFinished(WebView view, String url) {
				// center adg-webview horizontally
				view.loadUrl("javascript:(function() { document.body.style.textAlign='center';})()");
			}

		});

		// set layout parameters and load url.
		ViewGroup.LayoutParams paramsWeb = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(paramsWeb);
		webView.loadUrl(appendUrl);
		
		// set transparent background.
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		// allow javascript function.
		webView.getSettings().setJavaScriptEnabled(true);
		// With app cache disabled, the WebView does not keep an application cache of the ad pages.
		webView.getSettings().setAppCacheEnabled(false);

		// return webview.
		return webView;

	}
}
