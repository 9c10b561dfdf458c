/*
 * Keeps at most one house-ad view, tracked in optionalAd, in the FrameLayout that
 * AdvertisingManager.doOnCreate supplies, and shows the i-mobile optional ad and the exit dialog.
 * Adding always removes the previous view first. SceneManager.setScene removes the view through
 * hideOptionalAd without adding another.
 */
package jp.co.velsavex.Advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.co.imobile.IMobileAd;
import jp.co.velsavex.Advertising.Providers.HouseAdHelper;
import jp.co.velsavex.ChineseFood.R;

/**
 * ゲームの上に出す広告。ゲームのスレッドから呼ばれるので UI の処理は UI スレッドで行う。
 */
public class SplashAdManager {

	static FrameLayout layout;
	private static View optionalAd;

	// position: the game's y, scaled by the game's window height to the layout's height
	public static void showOptionalAd(final Activity activity, final int position) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Example: with windowY 960 and a 1920-pixel layout, position 480 gives 480 * 1920
				// / 960 = 960, half way down. Before setWindowSize gives a height, windowY is 0
				// and the ad goes to the top.
				addOptionalAd(activity, SceneManager.windowY > 0 ? (int) (position * layout.getHeight() / SceneManager.windowY) : 0);
			}
		});
	}

	public static void showOptionalAdRank(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				addOptionalAd(activity, 0);
			}
		});
	}

	private static void addOptionalAd(Activity activity, int top) {
		// Without this, the old view would stay in the layout with nothing left referencing it for
		// removal.
		removeOptionalAd();
		optionalAd = HouseAdHelper.getView(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = top;
		layout.addView(optionalAd, params);
	}

	private static void removeOptionalAd() {
		if (optionalAd != null) {
			layout.removeView(optionalAd);
			optionalAd = null;
		}
	}

	static void hideOptionalAd(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				removeOptionalAd();
			}
		});
	}

	public static void showIMobileOptionalAd(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				IMobileAd.show(activity, activity.getString(R.string.IMobile_OptionalSpotID));
			}
		});
	}

	public static void showIMobileExitAd(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// はい finishes the activity and いいえ just dismisses; the i-mobile exit ad fills the
				// dialog body.
				new AlertDialog.Builder(activity)
						.setMessage("アプリを終了しますか？")
						.setView(IMobileAd.getAdView(activity, activity.getString(R.string.IMobile_ExitSpotID)))
						.setPositiveButton("はい", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						})
						.setNegativeButton("いいえ", null)
						.show();
			}
		});
	}
}
