/*
 * Keeps the pending tweet, image path, activity and login helper in static fields between
 * launchTwitter and onActivityResult, so the activity must pass its results on. A new launch
 * before the login returns replaces all of them.
 */
package jp.co.velsavex.GameUtils.Rewards;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import jp.co.velsavex.Social.ShareUtils;
import jp.co.velsavex.Social.TwitterOAuthHelper;
import jp.co.velsavex.Social.TwitterOAuthLogInActivity;

/**
 * Tweets a message (and image) with the app's own Twitter login, as HintHelper does: without a saved
 * login the login screen opens and onActivityResult sends the tweet.
 */
public class TwitterRewardHelper {

	/**
	 * The login screen is started with this code; onActivityResult ignores any other code.
	 */
	public static final int REQUEST_CODE_TWITTER = 1002;

	private static Activity mActivity = null;
	private static TwitterOAuthHelper mHelper = null;
	private static String mTweet = "";
	private static String mFilePath = null;

	public static void launchTwitter(Activity activity, String message) {
		launchTwitter(activity, message, null);
	}

	public static void launchTwitter(Activity activity, String message, String filePath) {
		mActivity = activity;
		mFilePath = filePath;
		mTweet = ShareUtils.getVelsavexTweetMessage(activity, message);
		mHelper = new TwitterOAuthHelper(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!mHelper.verify_logindata()) {
						Intent i = new Intent(mActivity, TwitterOAuthLogInActivity.class);
						i.putExtra("URL", mHelper.get_AuthenticationURL());
						mActivity.startActivityForResult(i, REQUEST_CODE_TWITTER);
					} else {
						showResult(mHelper.Send_Tweet(mTweet, mFilePath));
					}
				} catch (Exception e) {
					// Any exception, such as failing to fetch the login URL, shows the failure
					// toast.
					showResult(false);
				}
			}
		});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_TWITTER && mHelper != null) {
			showResult(mHelper.onActivityResult(requestCode, resultCode, data, mTweet, mFilePath));
			// Cleared after use, so a repeated result for the same code does nothing.
			mHelper = null;
		}
	}

	private static void showResult(boolean sent) {
		// The toast says either that the tweet was sent or that it could not be sent.
		Toast.makeText(mActivity, sent ? "ツイートしました" : "ツイートできませんでした", Toast.LENGTH_SHORT).show();
	}
}
