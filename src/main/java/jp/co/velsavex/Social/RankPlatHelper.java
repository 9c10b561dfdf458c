/*
 * Opens the ranking service's pages in a browser and reports scores to it, using the app key from
 * resources and the RankPlatDataManager singleton. Reporting takes one of two paths: with a stored
 * user key and a saved user name, the score is posted by starting RankPlatService. Otherwise
 * RankingDialogFragment is shown with the same app key, score and page, so the user can supply
 * what is missing.
 */
package jp.co.velsavex.Social;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import jp.co.velsavex.ChineseFood.R;
import jp.co.velsavex.ChineseFood.rankplat.RankPlatDataManager;
import jp.co.velsavex.ChineseFood.rankplat.RankPlatService;
import jp.co.velsavex.ChineseFood.rankplat.RankingDialogFragment;

public class RankPlatHelper {

    private static final String TAG = "RankPlatHelper";

    /** LeaderBoard */
    public static void rankingShowLeaderBoard (FragmentActivity activity,int page) {
        Log.v(TAG, "rankingLeaderBoard(" + page + ")");
        // RankPlatDataManagerのインスタンス取得
        RankPlatDataManager rpdm = RankPlatDataManager.getInstance();
        // URL取得
        String rankingPageUrl = rpdm.getRankingPageUrl(activity.getResources().getString(R.string.RankPlat_AppKey), page);
        // ブラウザーを起動
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(rankingPageUrl));
        // NEW_TASK lets the browser open in its own task instead of on top of the game's back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** レポーティング処理を行うメソッド */
    public static void rankingReportScore (FragmentActivity activity, long score, int page) {
        Log.v(TAG, "rankingReportScore(" + score + ", " + page + ")");

        // RankPlatDataManagerのインスタンス取得
        RankPlatDataManager rpdm = RankPlatDataManager.getInstance();

        // UserKeyの取得　失敗時はnull or 空文字が返る
        String userKey = rpdm.getUserKey(activity.getResources().getString(R.string.RankPlat_AppKey));

        // ユーザーネームの取得
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String userName = pref.getString("username", "");

        // Either an empty or null user key, or an empty user name stored under "username", sends
        // the user to the dialog instead of posting.
        if ((userKey == null || "".equals(userKey))
                || (userName == null || "".equals(userName))) {
            // UserKeyの取得に失敗した時の処理
            // DialogFragmentの表示
            RankingDialogFragment
                    .newInstance(activity.getResources().getString(R.string.RankPlat_AppKey), score, page)
                    .show(activity.getSupportFragmentManager());
        } else {
            // Userkeyの取得に成功したときの処理
            // Androidサービスの実行
            Context context = activity.getApplicationContext();
            // Uses the application context, so the started service keeps no reference to the
            // activity.
            Intent rankingIntent = new Intent(context, RankPlatService.class);
            rankingIntent.putExtra("appKey", activity.getResources().getString(R.string.RankPlat_AppKey));
            rankingIntent.putExtra("userName", userName);
            // The page is sent as a long under "mode", so the service has to read it as a long
            // extra.
            rankingIntent.putExtra("mode", (long) page);
            rankingIntent.putExtra("score", score);
            rankingIntent.putExtra("comment", "");
            context.startService(rankingIntent);
        }
    }
}
