/*
 * Robolectric tests for tweeting through OAuth: a hint earned by a tweet, and reward tweets with
 * or without an image. A TwitterServerStandIn answers the login URL and collects posted tweets in
 * its tweets list, and login() plays the login activity the game starts and feeds its result back.
 * Each test starts with an emptied native-call list, no HintHelper.tweet_hlp left from an earlier
 * test and a fresh activity, and the server is stopped afterwards.
 */
package jp.co.velsavex.GameUtils.Rewards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import jp.co.velsavex.ChineseFood.ChineseFood;
import jp.co.velsavex.NativeCalls;
import jp.co.velsavex.Social.TwitterOAuthLogInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import twitter.TwitterServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	private TwitterServerStandIn server;
	private ChineseFood activity;
	private List<String> tweets;

	@Before
	public void launch() throws Exception {
		server = new TwitterServerStandIn().point();
		tweets = server.tweets;
		NativeCalls.calls.clear();
		// tweet_hlp is static and would otherwise carry a helper over from a previous test.
		HintHelper.tweet_hlp = null;
		activity = Robolectric.buildActivity(ChineseFood.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Runs the login screen that was started (approving on the stand-in's page, or backing out) and hands its result back. */
	private void login(boolean approve) throws Exception {
		Intent started = shadowOf(activity).getNextStartedActivity();
		String url = started.getStringExtra("URL");
		// The login URL must belong to the running server.
		assertTrue(url.startsWith(server.url()));
		TwitterOAuthLogInActivity login = Robolectric.buildActivity(TwitterOAuthLogInActivity.class, started).setup().get();
		WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		// The login screen shows that URL in the WebView that is its content.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		if (approve) {
			// Instead of rendering the page, the test fetches it without following redirects and
			// hands the redirect target to the WebView client, as if approval had navigated there.
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
		} else {
			login.onBackPressed();
		}
		assertTrue(login.isFinishing());
		// The result is handed to the game activity explicitly, then the looper is idled so the
		// tweet that follows runs.
		shadowOf(activity).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void hint() {
		// Asks for the level 3 hint; the neutral button picks the tweet option.
		ChineseFood.showHintAlert("none", 3);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void result(String title) {
		// Checks the newest alert's title and dismisses it with its positive button.
		AlertDialog result = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(result).getTitle());
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hintByTwitterLogsInOnceThenTweetsAtOnce() throws Exception {
		hint();
		login(true);
		assertNotNull(activity.getSharedPreferences("twitter_oauth", 0).getString("token", null));
		assertTrue(tweets.get(0).contains("ステージ3"));
		result("ヒントを獲得");
		// The saved token lets the second hint tweet without opening the login screen.
		hint();
		result("ヒントを獲得");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, tweets.size());
		assertEquals("[hintNormCompleted:true, hintNormCompleted:true]", NativeCalls.calls.toString());
	}

	@Test
	public void rewardTweetLoginAfterFailedHintLeavesHintAlone() throws Exception {
		// With the server down the hint tweet fails; a new server is running before the reward
		// tweet.
		server.stop();
		hint();
		result("ヒントの獲得に失敗");
		AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		server = new TwitterServerStandIn().point();
		ChineseFood.oauthLaunchTwitterWithMessage("msg");
		login(false);
		// Backing out of the later login opens no new alert and reports no second hint result.
		assertSame(failed, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[hintNormCompleted:false]", NativeCalls.calls.toString());
	}

	@Test
	public void rewardTweetLogsInWithImageThenTweetsMessage() throws Exception {
		File image = File.createTempFile("shot", ".png");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		ChineseFood.oauthLaunchTwitterWithImage("ステージクリア", image.getPath());
		login(true);
		assertTrue(tweets.get(0).startsWith("ステージクリア\n"));
		// A tweet sent with an image ends in the +media marker.
		assertTrue(tweets.get(0).endsWith(" +media"));
		assertEquals("ツイートしました", ShadowToast.getTextOfLatestToast());
		ChineseFood.oauthLaunchTwitterWithMessage("2回目");
		shadowOf(Looper.getMainLooper()).idle();
		// The second reward tweet goes out without logging in again and carries no image.
		assertTrue(tweets.get(1).startsWith("2回目\n") && !tweets.get(1).endsWith("+media"));
	}

	@Test
	public void backingOutOfLoginSendsNothing() throws Exception {
		ChineseFood.oauthLaunchTwitterWithMessage("msg");
		login(false);
		// Nothing is posted and the failure toast is shown.
		assertTrue(tweets.isEmpty());
		assertEquals("ツイートできませんでした", ShadowToast.getTextOfLatestToast());
	}
}
