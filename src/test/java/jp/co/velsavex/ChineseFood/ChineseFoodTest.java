/*
 * Robolectric tests for the game activity's static entry points that change screens or open
 * dialogs: the splash removed on the first scene, web and share intents, the review popup's
 * counting, the rate dialog, the market-missing toast and the progress indicator. Each test sets
 * up a fresh activity, makes a static call, idles the main looper where the call posts to the UI
 * thread, and inspects the started intent, the newest dialog or the view tree.
 */
package jp.co.velsavex.ChineseFood;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;

import jp.co.velsavex.Social.RateApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChineseFoodTest {
    private ChineseFood activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(ChineseFood.class).setup().get();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click lets anything the handler posts, such as starting an activity,
        // happen before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Takes the oldest started-activity intent not yet read, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsSplashUntilFirstScene() {
        // The content view's first child is the game frame, which holds only the splash at launch.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, frame.getChildCount());
        ChineseFood.onSceneEnter(1);
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void twoSceneEntriesBeforeUiThreadRunRemoveSplashOnce() throws Exception {
        // Both scene entries run on another thread before the main looper runs, so two removals
        // are queued; the splash must end up gone with the second removal doing no harm.
        Thread game = new Thread(() -> {
            ChineseFood.onSceneEnter(1);
            ChineseFood.onSceneEnter(2);
        });
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
    }

    @Test
    public void launchWebViewOpensAppInfo() {
        ChineseFood.launchWebView("velsavex_appinfo");
        assertEquals(Uri.parse(activity.getString(R.string.Velsavex_appinfo_url)), started().getData());
    }

    @Test
    public void launchTwitterSharesScoreOrMessage() {
        // Modes 1 and 2 begin the text with different headings, each followed by the score and its
        // unit in brackets.
        ChineseFood.launchTwitter(1, 120, "点");
        String best = started().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(best.startsWith("ベストスコア\n[120点]"));
        ChineseFood.launchTwitter(2, 80, "点");
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).startsWith("スコア\n[80点]"));
        // A custom message comes first, followed by the game's fixed text.
        ChineseFood.launchTwitterWithMessage("hello");
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).startsWith("hello\nAndroidゲーム [Chinese Food]"));
    }

    @Test
    public void launchTwitterWithImageSharesCopiedJpeg() throws Exception {
        File shot = new File(activity.getCacheDir(), "shot.png");
        // Three bytes are enough because the copy must match the source byte for byte.
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        ChineseFood.launchTwitterWithImage("look", shot.getPath());
        Intent share = started();
        assertEquals("image/jpeg", share.getType());
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshot.jpeg");
        assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // A source file that does not exist starts no share.
        ChineseFood.launchTwitterWithImage("look", "/no/such/file.png");
        assertNull(started());
    }

    private AlertDialog reviewPopupAfter(int calls) {
        // Resetting first means null says this batch of calls showed no popup.
        ShadowAlertDialog.reset();
        for (int i = 0; i < calls; i++) {
            ChineseFood.showReviewPopup();
        }
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void reviewPopupEveryFifthCallUntilAnswered() {
        // Calls one to four show nothing and the fifth shows the popup.
        assertNull(reviewPopupAfter(4));
        AlertDialog dialog = reviewPopupAfter(1);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Rating opens this package's market page; ten further calls, which pass two more
        // fifth-call points, then show nothing.
        assertEquals(Uri.parse("market://details?id=jp.co.velsavex.ChineseFood"), started().getData());
        assertNull(reviewPopupAfter(10));
    }

    @Test
    public void reviewPopupNeverAgain() {
        // The neutral button declines for good: no market page opens and later calls stay silent.
        click(reviewPopupAfter(5), DialogInterface.BUTTON_NEUTRAL);
        assertNull(started());
        assertNull(reviewPopupAfter(10));
    }

    @Test
    public void rateDialogShowsCallersTitleAndMessage() {
        RateApp.showRateDialog(activity, "評価", "どうですか", false);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("評価", dialog.getTitle());
        assertEquals("どうですか", dialog.getMessage());
    }

    @Test
    public void showReviewWithoutMarketShowsToast() {
        // With activity checks on, the market intent resolves to nothing, so showReview falls back
        // to this toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ChineseFood.showReview();
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void indicatorShowsUncancelableSpinnerUntilHidden() {
        ChineseFood.showIndicator();
        Dialog pd = ShadowDialog.getLatestDialog();
        assertTrue(pd.isShowing());
        // The indicator cannot be dismissed by the user; only hideIndicator closes it.
        assertFalse(shadowOf(pd).isCancelable());
        ChineseFood.hideIndicator();
        assertFalse(pd.isShowing());
        // A second hide with nothing showing must not throw.
        ChineseFood.hideIndicator();
    }
}
