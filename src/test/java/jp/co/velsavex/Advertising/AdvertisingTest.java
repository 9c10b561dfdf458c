/*
 * Robolectric tests that launch the ChineseFood activity with prepared ad settings and check the
 * dialogs, activities, Flurry events and views that follow. launch() seeds the saved settings
 * before setup, when CheckSplSpfJson.load reads them. It also resets the shown-dialog list so
 * dialog() sees only that launch.
 */
package jp.co.velsavex.Advertising;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.sun.net.httpserver.HttpServer;
import com.tapjoy.Tapjoy;

import java.net.InetSocketAddress;
import java.util.Locale;

import jp.co.velsavex.ChineseFood.ChineseFood;
import jp.co.velsavex.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {
	/**
	 * Ends with the closing brace, so callers prefix "{" and another field. The scheme is the
	 * package whose presence hides the news dialog in launchNews.
	 */
	static final String RECOM = ",\"recom\":{\"flg\":true,\"title\":\"新作「Foo」\",\"url\":\"https://foo.example/\",\"scheme\":\"com.example.foo\"}}";

	static ChineseFood launch(String json) {
		Context c = RuntimeEnvironment.getApplication();
		// A count of 1 marks an earlier launch; firstLaunchOnlyCountsAndDownloads shows a first
		// launch only sets it and shows no news.
		c.getSharedPreferences("NewsPopUp", 0).edit().putInt("LaunchCount", 1).commit();
		c.getSharedPreferences("AdSettings", 0).edit().putString("json", json).commit();
		ShadowDialog.reset();
		return Robolectric.buildActivity(ChineseFood.class).setup().get();
	}

	// the shown dialog with this title, or null
	static AlertDialog dialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getTitle().toString())) return (AlertDialog) d;
		return null;
	}

	static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Runs what the click posted to the main thread, such as a started activity or finish,
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchNews() {
		// The locale picks the dialog: お知らせ for Japanese, Hot News! for English.
		Locale.setDefault(Locale.JAPAN);
		ChineseFood a = launch("{\"newsType\":\"1\"" + RECOM);
		assertNull(dialog("LiveAid (placeholder)"));
		click(dialog("お知らせ"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://foo.example/", shadowOf(a).getNextStartedActivity().getDataString());
		// The event name carries the text inside 「」 of the title 新作「Foo」.
		assertTrue(FlurryAgent.events.contains("POPUP_TAP_YES:Foo"));
		Locale.setDefault(Locale.US);
		launch("{\"newsType\":\"1\"" + RECOM);
		assertNotNull(dialog("Hot News!"));
		PackageInfo p = new PackageInfo();
		p.packageName = "com.example.foo";
		// Once the scheme package is installed, the next launch shows no news dialog.
		shadowOf(a.getPackageManager()).installPackage(p);
		launch("{\"newsType\":\"1\"" + RECOM);
		assertNull(dialog("Hot News!"));
		// newsType 2 shows the LiveAid dialog instead of the news one.
		launch("{\"newsType\":\"2\"" + RECOM);
		assertNotNull(dialog("LiveAid (placeholder)"));
		assertNull(dialog("Hot News!"));
	}

	@Test
	public void recomFromTheCopyThatLaunchLoaded() {
		ChineseFood a = launch("{\"newsType\":\"2\"" + RECOM);
		// Changing the saved copy after launch leaves the title as loaded, since CheckRecomJson
		// reads the in-memory settings.
		CheckSplSpfJson.prefs(a).edit().putString("json", "{\"recom\":{\"title\":\"B\"}}").commit();
		assertEquals("新作「Foo」", new CheckRecomJson(a).getTitle());
	}

	@Test
	public void firstLaunchOnlyCountsAndDownloads() throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		s.createContext("/", x -> {
			byte[] b = "{\"newsType\":\"2\"}".getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		System.setProperty("velsavex.adSettingsUrl", "http://localhost:" + s.getAddress().getPort() + "/");
		ChineseFood a = Robolectric.buildActivity(ChineseFood.class).setup().get();
		// Cleared after setup, because load reads the property during onCreate.
		System.clearProperty("velsavex.adSettingsUrl");
		// Waits up to 100 × 50 ms = 5 s for the download thread to save.
		for (int i = 0; i < 100 && CheckSplSpfJson.saved(a).length() == 0; i++) Thread.sleep(50);
		s.stop(0);
		assertEquals("2", CheckSplSpfJson.saved(a).getString("newsType"));
		assertEquals(1, a.getSharedPreferences("NewsPopUp", 0).getInt("LaunchCount", 0));
		// The download reached only the saved copy, so this launch keeps empty settings and
		// newsType reads as "".
		assertEquals("", CheckSplSpfJson.getNewsType());
		assertNull(dialog("LiveAid (placeholder)"));
	}

	@Test
	public void backKeyExitDialog() {
		ChineseFood a = launch("{}");
		a.onBackPressed();
		// No keeps the activity running; a second back press opens a new dialog whose yes finishes
		// it.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void showExitAdAndVibrate() {
		ChineseFood a = launch("{}");
		ChineseFood.showExitAd();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		ChineseFood.vibrate();
		assertTrue(shadowOf((android.os.Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void sceneOptionalAds() {
		launch("{}");
		FrameLayout f = SplashAdManager.layout;
		ChineseFood.setWindowSize(640, 960);
		ChineseFood.onSceneEnter(1);
		int n = f.getChildCount();
		assertTrue(f.getHeight() > 0);
		// With the game window 960 high, position 480 is half way, so the top margin is half the
		// layout height.
		ChineseFood.showOptionalAd(480);
		assertEquals(f.getHeight() / 2, ((FrameLayout.LayoutParams) f.getChildAt(n).getLayoutParams()).topMargin);
		// Entering a scene removes the ad, restoring the child count.
		ChineseFood.onSceneEnter(2);
		assertEquals(n, f.getChildCount());
		ChineseFood.showOptionalAdRank();
		assertEquals(0, ((FrameLayout.LayoutParams) f.getChildAt(n).getLayoutParams()).topMargin);
		ChineseFood.onSceneEnter(3);
		assertEquals(n, f.getChildCount());
		ChineseFood.showIMobileOptionalAd();
		assertEquals("i-mobile (placeholder)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void showWallAd() {
		String[][] cases = { { "P", "AMoAd (placeholder)" }, { "I", "i-mobile (placeholder)" }, { "X", null }, { null, null } };
		for (String[] c : cases) {
			launch(c[0] == null ? "{}" : "{\"wallType\":\"" + c[0] + "\"}");
			int shown = ShadowDialog.getShownDialogs().size();
			ChineseFood.showWallAd();
			assertEquals(c[1] == null ? shown : shown + 1, ShadowDialog.getShownDialogs().size());
			if (c[1] != null) assertNotNull(dialog(c[1]));
		}
	}

	@Test
	public void lifecycle() {
		NativeCalls.calls.clear();
		// Points earned before launch are spent on resume and arrive in the game as one
		// addRewardPoint of 5.
		Tapjoy.earnPoints(5);
		ActivityController<ChineseFood> c = Robolectric.buildActivity(ChineseFood.class).setup();
		// onStart opened the Flurry session with the key from the string resource.
		assertEquals("flurry_api_key", FlurryAgent.sessionKey);
		assertNotNull(dialog("通信中"));
		assertEquals("[addRewardPoint:5]", NativeCalls.calls.toString());
		c.pause().stop();
		assertNull(FlurryAgent.sessionKey);
	}
}
