/*
 * Lets the WebView load every page itself except the callback URL. There, the verifier is taken
 * from the query string instead of the page being loaded.
 */
package jp.co.velsavex.Social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.velsavex.ChineseFood.R;

/**
 * Shows Twitter's sign-in page (the "URL" extra) and returns the callback's oauth_verifier with
 * RESULT_OK. Backing out leaves the default RESULT_CANCELED.
 */
public class TwitterOAuthLogInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String callback = getString(R.string.Twitter_CallbackURL);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Prefix match, so the callback counts with any query. If it carries no
				// oauth_verifier, the extra is null and the token exchange gets null.
				if (!url.startsWith(callback)) {
					return false;
				}
				setResult(RESULT_OK, new Intent().putExtra("oauth_verifier", Uri.parse(url).getQueryParameter("oauth_verifier")));
				finish();
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
