/*
 * Robolectric tests that drive the game activity's ad, hint, notification, analytics and
 * reward-point entry points. They check what each call leaves behind: the newest dialog and its
 * buttons, the URL a shadowed WebView loaded, the static map and list that Fello and FlurryAgent
 * record into, and the calls NativeCalls records. Every test starts from a freshly set-up
 * activity, after its first dialog has closed and with the recorded calls emptied. Dialog flows
 * are stepped by idling the main looper and clicking the newest alert's buttons, and background
 * work is awaited by polling until its dialog closes.
 */
package jp.co.velsavex.Advertising.Providers;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fello.Fello;
import com.flurry.android.FlurryAgent;
import com.socdm.d.adgeneration.ADG;
import com.tapjoy.Tapjoy;

import java.util.Arrays;
import java.util.List;

import jp.co.velsavex.ChineseFood.ChineseFood;
import jp.co.velsavex.ChineseFood.R;
import jp.co.velsavex.GameUtils.Rewards.RewardWallHelper;
import jp.co.velsavex.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
	private ChineseFood activity;
	/**
	 * Dialog that setup left showing, kept so a later test can tell a new progress dialog apart
	 * from it.
	 */
	private Dialog resumeSync;

	@Before
	public void launch() throws Exception {
		activity = Robolectric.buildActivity(ChineseFood.class).setup().get();
		// settle blocks until this dialog closes, so its background work is finished before the
		// recorded calls are cleared next.
		settle(resumeSync = ShadowDialog.getLatestDialog()); // AppDriver's resume sync
		// Cleared after the settle so the list starts empty for the test, whatever the resume path
		// recorded.
		NativeCalls.calls.clear();
	}

	// waits for the thread that closes the dialog
	static void settle(Dialog d) throws Exception {
		// Polls at most 1500 times with 20 ms sleeps, about 30 seconds, idling the main looper
		// each round so posted dismiss tasks run; the assertion then fails the test if the dialog
		// is still showing.
		for (int i = 0; i < 1500 && d.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(d.isShowing());
	}

	static AlertDialog latest() {
		// Pending main-looper tasks run first, so an alert posted to the UI thread is already
		// shown when the newest one is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static AlertDialog click(int which) {
		// Returns whatever alert is newest after the click: the next step of the flow, or the same
		// dialog when nothing new opened.
		latest().getButton(which).performClick();
		return latest();
	}

	@Test
	public void hintByVideo() {
		// Runs the flow twice with freshly cleared calls, once finishing the video and once
		// closing it early.
		for (boolean watched : new boolean[] { true, false }) {
			NativeCalls.calls.clear();
			ChineseFood.showHintAlert("id", 3);
			latest();
			click(BUTTON_POSITIVE); // 動画
			// On the video dialog the positive button counts as watched to the end and the
			// negative one as closed early.
			AlertDialog result = click(watched ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
			assertEquals(watched ? "ヒントを獲得" : "ヒントの獲得に失敗", shadowOf(result).getTitle());
			click(BUTTON_POSITIVE);
			// The whole flow records exactly one completion call, carrying the watched flag.
			assertEquals(List.of("hintNormCompleted:" + watched), NativeCalls.calls);
		}
	}

	@Test
	public void felloSchedulesAndCancels() {
		ChineseFood.showFelloLocalNotification("戻ってきて", 3600, "daily");
		// The scheduled map keeps the message and the delay that were passed, under the
		// notification's key.
		assertArrayEquals(new Object[] { "戻ってきて", 3600 }, Fello.scheduled.get("daily"));
		ChineseFood.cancelFelloLocalNotification("daily");
		assertFalse(Fello.scheduled.containsKey("daily"));
	}

	@Test
	public void flurryLogsEvents() {
		// The events list is static, so it is emptied first to keep events from other tests out.
		FlurryAgent.events.clear();
		ChineseFood.reportFlurryWithGameCount(2);
		ChineseFood.reportFlurryWithEvent("STAGE_CLEAR");
		// The game count is logged as one event name with the count after a colon.
		assertEquals(Arrays.asList("GAME_COUNT:2", "STAGE_CLEAR"), FlurryAgent.events);
	}

	@Test
	public void popAd() {
		ChineseFood.showPopAdInterstitialWithTag("stage_end");
		assertEquals("stage_end", shadowOf(latest()).getMessage());
		assertTrue(ChineseFood.showPopAdReviewRequestWithTag("review"));
		assertEquals("review", shadowOf(latest()).getMessage());
		// A second review request with the same tag returns false.
		assertFalse(ChineseFood.showPopAdReviewRequestWithTag("review"));
	}

	@Test
	public void checkRewardPointMovesTapJoyPoints() throws Exception {
		Tapjoy.earnPoints(30);
		RewardWallHelper.checkRewardPoint();
		// The check opens a progress dialog of its own, distinct from the one setup left; settle
		// waits for it to close.
		Dialog progress = latest();
		assertTrue(progress instanceof ProgressDialog && progress != resumeSync);
		settle(progress);
		// points-api.example points at this machine (test hosts file), which refuses the
		// connection, so only TapJoy's points arrive
		assertEquals(List.of("addRewardPoint:30"), NativeCalls.calls);
		// TapJoy's balance is drained to zero once its points are handed to the game.
		assertEquals(0, Tapjoy.getPoints());
	}

	/**
	 * Extends the recording AppDriverHelper shadow so addRewardPoint is still recorded while this
	 * shadow also supplies the server balance.
	 */
	@Implements(AppDriverHelper.class)
	public static class PointServer extends NativeCalls.ShadowAppDriverHelper {
		static int held; // what the points server holds

		@Implementation
		protected static int getPointServer() {
			return held;
		}
	}

	@Test
	@Config(shadows = PointServer.class)
	public void failedSubtractionGrantsNothing() throws Exception {
		PointServer.held = 50; // the subtraction request is refused (test hosts file)
		// Resuming with 50 points on the server starts a subtraction before any grant.
		AppDriverHelper.doOnResume();
		Dialog progress = ShadowDialog.getLatestDialog();
		settle(progress);
		// A failed subtraction must add no points.
		assertEquals(List.of(), NativeCalls.calls);
		assertSame(progress, latest()); // no "50両 無料でGet！"
	}

	@Test
	public void appDriverWallNamesIds() {
		AppDriverHelper.showAppDriverWall();
		// The expected message ends with the identifier stored in the AppDriverIdentifier
		// preferences, so it is read from there.
		String id = activity.getSharedPreferences("AppDriverIdentifier", 0).getString("id", null);
		assertEquals("site 1000 / media 2000 / " + id, shadowOf(latest()).getMessage());
	}

	static String url(FrameLayout v) {
		// A house-ad view holds a WebView as its first child; this returns the last URL it loaded.
		return shadowOf((WebView) v.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void houseAd() {
		String base = activity.getString(R.string.HouseAd_icons_url) + "?career=";
		// Without an operator name the carrier parameter is other; once an operator name is set,
		// that name is sent.
		assertEquals(base + "other", url(HouseAdHelper.getView(activity)));
		shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("docomo");
		assertEquals(base + "docomo", url(HouseAdHelper.getView(activity)));
		WebView web = (WebView) HouseAdHelper.getView(activity).getChildAt(0);
		// With activity checks on, starting an intent that no activity resolves fails.
		shadowOf(activity.getApplication()).checkActivities(true); // no app for the link
		// The market link is still reported as handled even though no app can open it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://x"));
		Activity adg = Robolectric.buildActivity(AdgActivity.class).get();
		// With a banner ID present, the view holds an ADG banner inside a nested FrameLayout
		// instead of a WebView.
		ADG banner = (ADG) ((FrameLayout) HouseAdHelper.getView(adg).getChildAt(0)).getChildAt(0);
		assertEquals("Ad Generation: adg-7", banner.getText().toString());
	}

	// an activity whose AdGene_HouseAdBannerID is set
	public static class AdgActivity extends Activity {
		@Override
		public Resources getResources() {
			Resources r = super.getResources();
			// Wraps the real resources so only the banner ID lookup changes and every other string
			// comes from the app.
			return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
				@Override
				public String getString(int id) {
					return id == R.string.AdGene_HouseAdBannerID ? "adg-7" : super.getString(id);
				}
			};
		}
	}
}
