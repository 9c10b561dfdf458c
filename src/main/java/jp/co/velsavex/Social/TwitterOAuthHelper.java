package jp.co.velsavex.Social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import jp.co.velsavex.ChineseFood.R;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * OAuth 1.0a login and tweets through twitter4j. The access token is kept in SharedPreferences.
 * twitter4j's servers come from its own twitter4j.* system properties, which ConfigurationBuilder
 * reads on every build.
 */
public class TwitterOAuthHelper {

	private static final String TAG = "TwitterOAuthHelper";

	private final Activity mActivity;
	private Twitter mTwitter;
	private RequestToken mRequestToken;

	public TwitterOAuthHelper(Activity activity) {
		mActivity = activity;
	}

	private SharedPreferences prefs() {
		return mActivity.getSharedPreferences("twitter_oauth", Context.MODE_PRIVATE);
	}

	private Twitter twitter() {
		return new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(mActivity.getString(R.string.Twitter_ConsumerKey))
				.setOAuthConsumerSecret(mActivity.getString(R.string.Twitter_ConsumerSecret)).build()).getInstance();
	}

	// Callers wait for the answer on the UI thread, where Android forbids network calls, so the call
	// runs on its own thread.
	private static <T> T offUiThread(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		return task.get();
	}

	public boolean verify_logindata() {
		return prefs().getString("token", null) != null;
	}

	public String get_AuthenticationURL() throws Exception {
		mTwitter = twitter();
		mRequestToken = offUiThread(new Callable<RequestToken>() {
			public RequestToken call() throws Exception {
				return mTwitter.getOAuthRequestToken(mActivity.getString(R.string.Twitter_CallbackURL));
			}
		});
		// RequestToken.getAuthorizationURL() would use twitter4j's configuration cached at first use.
		return mTwitter.getConfiguration().getOAuthAuthorizationURL() + "?oauth_token=" + mRequestToken.getToken();
	}

	/** Tweets with the saved login, attaching the image at filePath when that file exists. */
	public boolean Send_Tweet(String tweet, String filePath) {
		final StatusUpdate status = new StatusUpdate(tweet);
		if (filePath != null && new File(filePath).exists()) {
			status.setMedia(new File(filePath));
		}
		final Twitter twitter = twitter();
		twitter.setOAuthAccessToken(new AccessToken(prefs().getString("token", null), prefs().getString("secret", null)));
		try {
			offUiThread(new Callable<Status>() {
				public Status call() throws Exception {
					return twitter.updateStatus(status);
				}
			});
			return true;
		} catch (Exception e) {
			Log.d(TAG, "ツイート失敗 " + e);
			return false;
		}
	}

	/** Finishes the login with the verifier TwitterOAuthLogInActivity returned, then tweets. */
	public boolean onActivityResult(int requestCode, int resultCode, final Intent data, String tweet, String filePath) {
		if (resultCode != Activity.RESULT_OK || mRequestToken == null) {
			return false;
		}
		try {
			AccessToken token = offUiThread(new Callable<AccessToken>() {
				public AccessToken call() throws Exception {
					return mTwitter.getOAuthAccessToken(mRequestToken, data.getStringExtra("oauth_verifier"));
				}
			});
			prefs().edit().putString("token", token.getToken()).putString("secret", token.getTokenSecret()).commit();
		} catch (Exception e) {
			Log.d(TAG, "ログイン失敗 " + e);
			return false;
		}
		return Send_Tweet(tweet, filePath);
	}
}
