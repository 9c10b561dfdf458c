/*
 * Hosts the game activity: it sets a full-screen theme, lays a splash view over the inherited
 * frame, forwards every lifecycle step to AdvertisingManager and, once online past the first
 * launch, may show a news ad or a recommendation dialog. The static fields hold the activity,
 * splash view, frame and progress dialog. The static methods read them and forward to ad, share,
 * ranking, hint and analytics helpers, so none of them may run before onCreate has stored the
 * activity. onSceneEnter removes the splash the first time a scene is entered.
 */
package jp.co.velsavex.ChineseFood;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Locale;

import jp.co.velsavex.Advertising.AdvertisingManager;
import jp.co.velsavex.Advertising.CheckRecomJson;
import jp.co.velsavex.Advertising.CheckSplSpfJson;
import jp.co.velsavex.Advertising.Providers.AMoAdHelper;
import jp.co.velsavex.Advertising.Providers.FelloHelper;
import jp.co.velsavex.Advertising.Providers.FlurryHelper;
import jp.co.velsavex.Advertising.Providers.IMobileHelper;
import jp.co.velsavex.Advertising.Providers.LiveAidHelper;
import jp.co.velsavex.Advertising.Providers.PopAdHelper;
import jp.co.velsavex.Advertising.SceneManager;
import jp.co.velsavex.Advertising.SplashAdManager;
import jp.co.velsavex.GameUtils.Rewards.HintHelper;
import jp.co.velsavex.GameUtils.Rewards.TwitterRewardHelper;
import jp.co.velsavex.Purchase.PurchaseActivity;
import jp.co.velsavex.Social.RankPlatHelper;
import jp.co.velsavex.Social.RateApp;
import jp.co.velsavex.Social.ShareUtils;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ChineseFood extends PurchaseActivity {
    private final static String TAG = "ChineseFood";
    /**
     * Set in onCreate and read by every static method; until then it is null.
     */
    private static FragmentActivity activity = null;
    private static View splashart = null;
    /**
     * Non-null only until the first onSceneEnter, which uses it as a one-shot flag for removing
     * the splash.
     */
    private static FrameLayout layoutReference = null;
    /**
     * Written and cleared only inside UI-thread runnables, so showIndicator and hideIndicator
     * never race on it.
     */
    private static ProgressDialog pd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        // The theme must be chosen before super.onCreate builds any views, picking the newest
        // full-screen light theme the device's API level offers.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setTheme(android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        } else {
            setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        }
        super.onCreate(savedInstanceState);
        // Copied after super.onCreate so onSceneEnter can later remove the splash from this same
        // frame.
        layoutReference = mFrameLayout;

        splashart = getLayoutInflater().inflate(R.layout.splash, null);
        layoutReference.addView(splashart);
        activity = this;
        AdvertisingManager.doOnCreate(activity, mFrameLayout);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (isOnline() == true) {
            Log.d("myTag", "online");
            SharedPreferences spf = activity.getSharedPreferences("NewsPopUp", Context.MODE_PRIVATE);
            // The count only moves from 0 to 1: the first online launch stores 1 and shows
            // nothing, and every later online launch goes to the news branch below.
            int launchCount = spf.getInt("LaunchCount", 0);

            if(launchCount < 1) {
                SharedPreferences.Editor spfe = spf.edit();
                // If no editor is returned, the count stays 0 and the next launch is treated as
                // the first again.
                if(spfe != null) {
                    spfe.putInt("LaunchCount", ++launchCount);
                    spfe.commit();
                }
            } else {
                String newsType = CheckSplSpfJson.getNewsType();
                if(newsType.equals("2")) {
                    LiveAidHelper.showOnDemandAd(activity);
                } else if(newsType.equals("3")) {
                    // floor(random*10) gives 0 to 9, and %2 splits these five and five, e.g. 0.37
                    // → 3 → 1, which picks the recommendation.
                    int random = (int) Math.floor(Math.random() * 10.0D) % 2;
                    if(random == 0) {
                        LiveAidHelper.showOnDemandAd(activity);
                    } else {
                        CheckRecomJson check = new CheckRecomJson(this);
                        Log.d(TAG, "flg:" + check.checkFlg());
                        Log.d(TAG, "installed:" + checkInstalled(check.getScheme()));
                        // The recommendation is shown only when its flag is set and the package
                        // named by getScheme is not installed.
                        if(check.checkFlg() == true && checkInstalled(check.getScheme()) == false) {
                            createRecomDialog(check.getTitle(), check.getUrl());

                            FlurryAgent.logEvent("POPUP_SHOW:" + getAppName(check.getTitle()));
                        }
                    }
                } else {
                    // Any news type other than "2" or "3" always takes the recommendation path.
                    CheckRecomJson check = new CheckRecomJson(this);
                    Log.d(TAG, "flg:" + check.checkFlg());
                    Log.d(TAG, "installed:" + checkInstalled(check.getScheme()));
                    if(check.checkFlg() == true && checkInstalled(check.getScheme()) == false) {
                        createRecomDialog(check.getTitle(), check.getUrl());

                        FlurryAgent.logEvent("POPUP_SHOW:" + getAppName(check.getTitle()));
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ad hooks run after super on start and resume but before super on pause, stop and
        // destroy, so they work while the activity is fully active.
        AdvertisingManager.doOnStart(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdvertisingManager.doOnResume(activity);
    }

    @Override
    protected void onPause() {
        AdvertisingManager.doOnPause(activity);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdvertisingManager.doOnStop(activity);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdvertisingManager.doOnDestroy(activity);
        super.onDestroy();
        // The whole process is ended after the activity is destroyed.
        Cocos2dxHelper.terminateProcess();
    }

    @Override
    public void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one, not the launch
        // intent.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity by default, and all
        // handling is left to AdvertisingManager.
        AdvertisingManager.doOnBackPressed(activity);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed to both helpers in turn.
        HintHelper.onActivityResult(requestCode, resultCode, data);
        TwitterRewardHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the text between the first 「 and the next 」, e.g. "新作「ABC」公開" → "ABC"; the title
     * must contain 「 for index 1 to exist.
     */
    private String getAppName(final String title) {
        return title.split("「")[1].split("」")[0];
    }

    //アプリのインストール確認
    private boolean checkInstalled(final String scheme) {
        boolean ret = false;

        PackageManager pm = getPackageManager();
        // Flag 0 lists every installed application, which is scanned until the first name matches.
        List<ApplicationInfo> packageInfoList = pm.getInstalledApplications(0);
        for (ApplicationInfo ai : packageInfoList) {
            if (scheme != null && scheme.equals(ai.packageName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    //
    // Network接続確認
    //
    public  boolean isOnline()
    {
        return isOnline(this);
    }

    /**
     * Only an active mobile or Wi-Fi connection counts as online; no active network or any other
     * type gives false.
     */
    public static boolean isOnline(final FragmentActivity activity)
    {
        boolean ret      = false;
        ConnectivityManager cm =
                (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if(ni!=null) {
            int netType = ni.getType();
            if(netType==ConnectivityManager.TYPE_MOBILE ||
                    netType==ConnectivityManager.TYPE_WIFI) {
                Log.d("myTag","NetworkInfo:" + ni.getTypeName());
                ret = true;
            }
        }
        return ret;
    }

    /**
     * おすすめアプリポップアップ
     */
    private void createRecomDialog(final String title, final String url) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        Locale locale = Locale.getDefault();
        // Only the exact ja_JP locale gets the Japanese labels; Japanese without that country, and
        // every other locale, get the English ones.
        if(locale.equals(Locale.JAPAN)) {
            adb.setTitle("お知らせ");

            adb.setMessage(title);

            adb.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The tap is logged before the URL opens, using the same name extraction as
                    // the show event.
                    FlurryAgent.logEvent("POPUP_TAP_YES:" + getAppName(title));

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            // The no-op listener still shows the button; AlertDialog dismisses the dialog on any
            // button tap.
            adb.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                }
            });
        } else {
            adb.setTitle("Hot News!");

            adb.setMessage(title);

            adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    FlurryAgent.logEvent("POPUP_TAP_YES:" + getAppName(title));

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                }
            });
        }

        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Uses the activity stored in onCreate, and vibrates for 100 ms.
     */
    public static void vibrate() {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }

    public static native float windowSizeX();
    public static native float windowSizeY();

    /**
     * Forwards the size to SceneManager together with the stored activity.
     */
    public static void setWindowSize(final float x, final float y)
    {
        SceneManager.setWindowSize(activity, x, y);
    }

    public static void onSceneEnter(final int scene)
    {
        // The splash view is removed on the first scene entry. Clearing layoutReference on the
        // calling thread makes later calls skip this block, even before the UI thread runs.
        final FrameLayout layout = ChineseFood.layoutReference;
        if (layout != null) {
            ChineseFood.layoutReference = null;
            ChineseFood.activity.runOnUiThread(new Runnable() {
                public void run() {
                    layout.removeView(ChineseFood.splashart);
                    ChineseFood.splashart = null;
                }
            });
        }
        // Runs on every call, including the first, after the splash removal has been queued.
        SceneManager.setScene(activity, scene);
    }

    public static void launchWebView(final String path)
    {
        ShareUtils.launchUrl(activity, path);
    }

    public static void launchTwitter(final int level, final long score, final String appName)
    {
        ShareUtils.launchTwitter(activity, level, score, appName);
    }

    public static void launchTwitterWithMessage(final String message)
    {
        ShareUtils.launchTwitterWithMessage(activity, message);
    }

    public static void launchTwitterWithImage(final String message, final String filePath)
    {
        ShareUtils.launchTwitterWithImage(activity, message, filePath);
    }

    public static void showFelloLocalNotification(final String text, final int delay, final String key)
    {
        FelloHelper.showFelloLocalNotification(text, delay, key);
    }

    public static void cancelFelloLocalNotification(final String key)
    {
        FelloHelper.cancelFelloLocalNotification(key);
    }

    public static void reportFlurryWithGameCount(final int category)
    {
        FlurryHelper.reportFlurryWithGameCount(category);
    }

    public static void reportFlurryWithEvent(final String event)
    {
        FlurryHelper.reportFlurryWithEvent(event);
    }

    public static void rankingShowLeaderBoard(final int category)
    {
        RankPlatHelper.rankingShowLeaderBoard(activity, category);
    }

    public static void rankingReportScore(final long score, final int category)
    {
        RankPlatHelper.rankingReportScore(activity, score, category);
    }

    /**
     * Makes the same call as showIMobileExitAd.
     */
    public static void showExitAd()
    {
        SplashAdManager.showIMobileExitAd(activity);
    }

    public static void showOptionalAdRank()
    {
        SplashAdManager.showOptionalAdRank(activity);
    }

    public static void showOptionalAd(final int position)
    {
        SplashAdManager.showOptionalAd(activity, position);
    }

    public static void showIMobileOptionalAd()
    {
        SplashAdManager.showIMobileOptionalAd(activity);
    }

    public static void showIMobileExitAd()
    {
        SplashAdManager.showIMobileExitAd(activity);
    }

    public static void showReviewPopup()
    {
        RateApp.showRateDialog(activity);
    }

    public static void showReview()
    {
        RateApp.rate(activity);
    }

    public static void showWallAd()
    {
        Log.d(TAG, "showWallAd");
        // "P" selects the promotion wall and "I" the other wall; null or any other value shows
        // nothing.
        String type = CheckSplSpfJson.getWallType();
        Log.d(TAG, "type:" + type);
        if(type != null) {
            if(type.equals("P")) {
                showAppliPromotion();
            } else if(type.equals("I")) {
                showIMobileWallAd();
            }
        }
    }

    public static void showAppliPromotion()
    {
        AMoAdHelper.showAppliPromotion(activity);
    }

    public static void showIMobileWallAd()
    {
        IMobileHelper.showWallAd(activity);
    }

    public static void showIndicator()
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Each call builds a fresh, non-cancelable spinner and stores it in pd, so only
                // hideIndicator can close it.
                pd = new ProgressDialog(ChineseFood.activity);
                pd.setMessage("処理中...");
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setCancelable(false);
                pd.show();
            }
        });
    }

    public static void hideIndicator()
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Calling hide with no indicator showing does nothing.
                if(pd != null) {
                    pd.dismiss();
                    pd = null;
                }
            }
        });
    }

    public static void showHintAlert(final String filePath, final int currentStage)
    {
        HintHelper.showHintAlert(activity, filePath, currentStage);
    }

    public static void showPopAdInterstitialWithTag(final String type)
    {
        PopAdHelper.showPopAdInterstitialWithTag(activity, type);
    }

    /**
     * Returns the helper's result unchanged to the caller.
     */
    public static boolean showPopAdReviewRequestWithTag(final String type)
    {
        return PopAdHelper.showPopAdReviewRequestWithTag(activity, type);
    }

    /**
     * Unlike launchTwitterWithMessage, this goes through TwitterRewardHelper, whose results come
     * back through onActivityResult.
     */
    public static void oauthLaunchTwitterWithMessage(final String message)
    {
        TwitterRewardHelper.launchTwitter(activity, message);
    }

    public static void oauthLaunchTwitterWithImage(final String message, final String filePath)
    {
        TwitterRewardHelper.launchTwitter(activity, message, filePath);
    }
}
