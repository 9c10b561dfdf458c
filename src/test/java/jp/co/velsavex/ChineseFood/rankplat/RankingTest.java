/*
 * Robolectric tests for score ranking: opening the ranking page, registering a user name through a
 * dialog before a score goes to RankPlatService, and the page dialog that picks a mode. Names and
 * modes are typed into a dialog's EditText and confirmed with its own buttons, and results are
 * read from started activities, started services and the default shared preferences.
 */
package jp.co.velsavex.ChineseFood.rankplat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import jp.co.velsavex.ChineseFood.ChineseFood;
import jp.co.velsavex.ChineseFood.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    /**
     * PAGE is the ranking page for KEY; a chosen mode is appended as a mode query parameter.
     */
    static final String KEY = "chinesefood_appkey", PAGE = "https://rankplat.example/ranking/" + KEY;
    ChineseFood a;

    @Before
    public void launch() {
        a = Robolectric.buildActivity(ChineseFood.class).setup().get();
        // Launch already started an activity and a service, so both queues are emptied before
        // tests read them.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a).clearStartedServices(); // billing's bind
    }

    Dialog dialog(String text, int edit, int button) {
        // Idling first makes sure a dialog posted to the UI thread exists before it is filled in.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(edit)).setText(text);
        d.findViewById(button).performClick();
        return d;
    }

    String page() {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test
    public void leaderBoardOpensCategoryPage() {
        ChineseFood.rankingShowLeaderBoard(3);
        assertEquals(PAGE + "?mode=3", page());
    }

    @Test
    public void reportRegistersThenReportsDirectly() {
        ChineseFood.rankingReportScore(1500, 2);
        // OK saves the name and closes the dialog.
        assertFalse(dialog("taro", R.id.edit_name, R.id.button_ok).isShowing());
        assertEquals("taro", PreferenceManager.getDefaultSharedPreferences(a).getString("username", ""));
        Intent i = shadowOf(a).getNextStartedService();
        // The service gets the app key, name, mode and score, with an empty comment.
        assertEquals(KEY + " taro 2 1500 ", i.getStringExtra("appKey") + " " + i.getStringExtra("userName") + " "
                + i.getLongExtra("mode", 0) + " " + i.getLongExtra("score", 0) + " " + i.getStringExtra("comment"));
        // Running the service once registers the user, so the next report starts the service at
        // once with no dialog.
        Robolectric.buildService(RankPlatService.class, i).create().startCommand(0, 1);
        ChineseFood.rankingReportScore(900, 1);
        i = shadowOf(a).getNextStartedService();
        assertEquals("taro 900", i.getStringExtra("userName") + " " + i.getLongExtra("score", 0));
    }

    @Test
    public void cancelOrNoNameStartsNothing() {
        ChineseFood.rankingReportScore(10, 1);
        // Cancel closes the dialog without reporting anything.
        assertFalse(dialog("taro", R.id.edit_name, R.id.button_ng).isShowing());
        assertNull(shadowOf(a).getNextStartedService());
        // registered, but no saved name: the dialog opens again
        Robolectric.buildService(RankPlatService.class, new Intent().putExtra("appKey", KEY)).create().startCommand(0, 1);
        // With no saved name the dialog opens again and nothing is reported.
        ChineseFood.rankingReportScore(10, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedService());
    }

    @Test
    public void pageDialogOpensModePage() {
        RankingPageDialogFragment.newInstance(KEY).show(a.getSupportFragmentManager());
        dialog("4", R.id.edit_mode, R.id.button_ok);
        assertEquals(PAGE + "?mode=4", page());
        RankingPageDialogFragment.newInstance(KEY).show(a.getSupportFragmentManager());
        // An empty mode opens the page with no mode parameter.
        dialog("", R.id.edit_mode, R.id.button_ok);
        assertEquals(PAGE, page());
    }
}
